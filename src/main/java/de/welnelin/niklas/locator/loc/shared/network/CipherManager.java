/*
 * Builds AES ciphers from one key fixed at construction, creating a fresh Cipher on each call so
 * callers never share cipher state. It also runs a cipher over a whole byte array in a single
 * step.
 */
package de.welnelin.niklas.locator.loc.shared.network;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates the ciphers with which only this app reads what it sends.
 */
public final class CipherManager {

	private static final String ALGORITHM = "AES";

	private final SecretKeySpec key;

	/**
	 * @param key AES key, 16, 24 or 32 bytes
	 */
	public CipherManager(byte[] key) {
		this.key = new SecretKeySpec(key, ALGORITHM);
	}

	public Cipher createNewLocatorAppOnlyEncryptionCipher() {
		return createCipher(Cipher.ENCRYPT_MODE);
	}

	public Cipher createNewLocatorAppOnlyDecryptionCipher() {
		return createCipher(Cipher.DECRYPT_MODE);
	}

	private Cipher createCipher(int mode) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(mode, key);
			return cipher;
		} catch (GeneralSecurityException ex) {
			// Checked crypto errors, such as a key length that AES rejects, surface here as an
			// unchecked IllegalStateException.
			throw new IllegalStateException(ex);
		}
	}

	public static byte[] applyCipherOnInputBytes(Cipher cipher, byte[] inputBytes) {
		try {
			return cipher.doFinal(inputBytes);
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
