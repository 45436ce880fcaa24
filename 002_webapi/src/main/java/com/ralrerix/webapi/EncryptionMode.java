package com.ralrerix.webapi;

/**
 * How traffic to the server is protected: not at all, by encrypting each message (AES), or by
 * TLS sockets (SSL).
 */
public enum EncryptionMode
{
	/** Messages go in clear; passwords are encrypted one by one. */
	OFF,
	/** Each message is encrypted with a key agreed with the server. */
	AES,
	/** Connections are TLS sockets. */
	SSL
}
