package com.ralrerix.webapi;

/**
 * Encryption of values with a key text, signatures and random keys.
 */
public interface IDSSXMLEncryptor {
    public String Decrypt(String engagement, String name);
    public String Encrypt(String engagement, String name);
    public String Encrypt(String engagement, String name, String requestName, int strengthId);
    public String Encrypt(String engagement, String name, String cipher);
    public String GetSignature(String clearTextName);
    public String GenerateRandomKey();
}
