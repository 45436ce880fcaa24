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
	public String Decrypt(String engagement, String name) {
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
			if (engagement == null) {
				engagement = "";
			}
			if (name == null) {
				name = "";
			}
			CryptoSessionKey key = new CryptoSessionKey(engagement);
			retVal = key.decrypt(name);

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
	public String Encrypt(String engagement, String name) {
		// This goes straight to the private encrypt with a null server name and strength 0. It
		// skips the empty-name check in the four-argument overload.
		return encrypt( engagement, name, null, 0 );
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.ralrerix.webapi.IDSSXMLEncryptor#Encrypt(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public String Encrypt( String engagement,
						   String name,
						   String requestName,
						   int strengthId ) {
		// An empty server name is rejected before any key is built.
		if( StringUtils.isEmpty( requestName )) {
			throw new IllegalArgumentException( "Server name must not be empty" );
		}

		return encrypt( engagement, name, requestName, strengthId );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.webapi.CDSSXMLEncryptor#Encrypt(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	public String Encrypt(String engagement, String name, String cipher) {
		final String METHODNAME = "Encrypt";
		String retVal = null;

		// console logging
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
				new String[] { null, null, null });
		}
		try {
			if (engagement == null) {
				engagement = "";
			}
			CryptoSessionKey key = new CryptoSessionKey(engagement);
			if (name == null) {
				name = "";
			}
			// The cipher name is turned into an EnumCipher before encrypting.
			retVal = key
				.encrypt(name, EnumCipher.getEnumCipher(cipher));

		} finally {
			// console logging
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RETURN",
					(String) null);
			}
		}
		return retVal;
	}

	private String encrypt( String engagement,
							String name,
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
			if (engagement == null) {
				engagement = "";
			}
			CryptoSessionKey key = new CryptoSessionKey(engagement);
			if (name == null) {
				name = "";
			}
			// requestName and strengthId are passed through unchanged. The two-argument Encrypt
			// sends null and 0.
			retVal = key.encrypt( name, requestName, strengthId );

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
        String sgenkey = new String(b, StandardCharsets.ISO_8859_1);
	    return sgenkey;
	}
}
