package com.ralrerix.webapi;

/**
 * Settings of one encryption mode (for example the trust store of the SSL mode).
 */
public interface EncryptionModeConfiguration
{
}
