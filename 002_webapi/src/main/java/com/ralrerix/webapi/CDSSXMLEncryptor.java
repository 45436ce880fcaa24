package com.ralrerix.webapi;

import java.nio.charset.StandardCharsets;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.crypto.CryptoHash;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.utils.log.Level;

/**
 * Encryption utilities
 * 
 */
class CDSSXMLEncryptor implements IDSSXMLEncryptor {
	/** Store the name of this class */
	private static final String	CLASSNAME	= "com.ralrerix.webapi.CDSSXMLEncryptor";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.CDSSXMLEncryptor#Decrypt(java.lang.String,
	 *      java.lang.String)
	 */
	public String Decrypt(String sessionKey, String text) {
		final String METHODNAME = "Decrypt";
		String retVal = null;

		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			// Null placeholders stand in for the arguments, so the key and text never reach the
			// log.
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
				new String[] { null, null });
		}
		try {
			// Null inputs become empty strings, so CryptoSessionKey is never given null.
			if (sessionKey == null) {
				sessionKey = "";
			}
			if (text == null) {
				text = "";
			}
			CryptoSessionKey key = new CryptoSessionKey(sessionKey);
			retVal = key.decrypt(text);

		} finally {
			// console logging
			if (Log.logger.isLoggable(Level.FINE)) {
				// The result is logged as null for the same reason.
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
					(String) null);
			}
		}
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.CDSSXMLEncryptor#Encrypt(java.lang.String,
	 *      java.lang.String)
	 */
	public String Encrypt(String sessionKey, String text) {
		// This goes straight to the private encrypt with a null server name and strength 0. It
		// skips the empty server-name check in the four-argument overload.
		return encrypt( sessionKey, text, null, 0 );
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrerix.webapi.IDSSXMLEncryptor#Encrypt(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public String Encrypt( String sessionKey,
						   String text,
						   String requestName,
						   int strengthId ) {
		// An empty server name is rejected before any key is built.
		if( StringUtils.isEmpty( requestName )) {
			throw new IllegalArgumentException( "Server name must not be empty" );
		}

		return encrypt( sessionKey, text, requestName, strengthId );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.CDSSXMLEncryptor#Encrypt(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public String Encrypt(String sessionKey, String text, String cipher) {
		final String METHODNAME = "Encrypt";
		String retVal = null;

		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
				new String[] { null, null, null });
		}
		try {
			if (sessionKey == null) {
				sessionKey = "";
			}
			CryptoSessionKey key = new CryptoSessionKey(sessionKey);
			if (text == null) {
				text = "";
			}
			// The cipher name is turned into an EnumCipher before encrypting.
			retVal = key
				.encrypt(text, EnumCipher.getEnumCipher(cipher));

		} finally {
			// console logging
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
					(String) null);
			}
		}
		return retVal;
	}

	private String encrypt( String sessionKey,
							String text,
							String requestName,
							int strengthId ) {

		final String METHODNAME = "encrypt";
		String retVal = null;

		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
				new String[] { null, null, requestName, String.valueOf( strengthId )});
		}
		try {
			if (sessionKey == null) {
				sessionKey = "";
			}
			CryptoSessionKey key = new CryptoSessionKey(sessionKey);
			if (text == null) {
				text = "";
			}
			// requestName and strengthId are passed through unchanged. The two-argument Encrypt
			// sends null and 0.
			retVal = key.encrypt( text, requestName, strengthId );

		} finally {
			// console logging
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
					(String) null);
			}
		}
		return retVal;	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.CDSSXMLEncryptor#GetSignature(java.lang.String)
	 */
	public String GetSignature(String clearTextName) {
		final String METHODNAME = "GetSignature";
		String retVal = null;

		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
				(String) null);
		}
		try {
			if (clearTextName == null) {
				clearTextName = "";
			}
			// A null name is hashed as the empty string.
			retVal = CryptoHash.getSignature(clearTextName);

		} finally {
			// console logging
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
					(String) null);
			}
		}
		return retVal;
	}

	/**
	 * <p>	
	 * Generate a random key from 16 secure random bytes. This key can be used later in the encryption process  
	 * 
	 * @return the random bytes converted to a string
	 */
	public synchronized String GenerateRandomKey(){
	    byte[] b = new byte[16];         
	    GUID_Generator.getSecureRandom().nextBytes(b); 
	    return new String(b, StandardCharsets.ISO_8859_1);
	}
}
