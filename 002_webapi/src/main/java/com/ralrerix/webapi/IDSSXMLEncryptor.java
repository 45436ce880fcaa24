package com.ralrerix.webapi;

/**
 * Encryption of values with a key text, signatures and random keys.
 */
public interface IDSSXMLEncryptor {
    public String Decrypt(String sessionKey, String text);
    public String Encrypt(String sessionKey, String text);
    public String Encrypt(String sessionKey, String text, String requestName, int strengthId);
    public String Encrypt(String sessionKey, String text, String cipher);
    public String GetSignature(String clearTextName);
    public String GenerateRandomKey();
}
