package com.ibm.itim.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Password-based encryption of the passwords kept in the property files. The algorithm is
 * enrole.encryption.algorithm of enRole.properties (a JDK PBE algorithm), by default
 * PBEWithHmacSHA256AndAES_128; the one-argument forms take their key from
 * enrole.encryption.password. An encrypted text is the base64 of the cipher's parameters
 * (salt, iteration count, IV) preceded by their length, then the cipher text.
 */
public class EncryptionManager {

	private static final String ENROLE_PROPERTY = "enRole";
	private static final String ENCRYPTION_KEY = "enrole.encryption.password";
	private static final String ENCRYPTION_ALGORITHM = "enrole.encryption.algorithm";
	private static final String DEFAULT_ALGORITHM = "PBEWithHmacSHA256AndAES_128";

	private static final EncryptionManager INSTANCE = new EncryptionManager();

	public static EncryptionManager getInstance() {
		return INSTANCE;
	}

	public String encrypt(String text) {
		return encrypt(text, getEnroleProperty(ENCRYPTION_KEY));
	}

	public String decrypt(String text) {
		return decrypt(text, getEnroleProperty(ENCRYPTION_KEY));
	}

	public String encrypt(String text, String key) {
		try {
			String algorithm = getAlgorithm();
			Cipher cipher = Cipher.getInstance(algorithm);
			// the cipher draws a random salt (and IV) itself
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(algorithm, key));
			byte[] params = cipher.getParameters().getEncoded();
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			ByteBuffer out = ByteBuffer.allocate(2 + params.length + data.length);
			out.putShort((short) params.length).put(params).put(data);
			return Base64.getEncoder().encodeToString(out.array());
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @throws IllegalStateException when the text was not encrypted with this key and algorithm */
	public String decrypt(String text, String key) {
		try {
			ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(text));
			byte[] params = new byte[in.getShort()];
			in.get(params);
			byte[] data = new byte[in.remaining()];
			in.get(data);
			String algorithm = getAlgorithm();
			AlgorithmParameters parameters = AlgorithmParameters.getInstance(algorithm);
			parameters.init(params);
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(algorithm, key), parameters);
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKey secretKey(String algorithm, String key) throws GeneralSecurityException {
		return SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(key.toCharArray()));
	}

	private static String getAlgorithm() {
		String algorithm = getEnroleProperty(ENCRYPTION_ALGORITHM);
		return algorithm == null || algorithm.length() == 0 ? DEFAULT_ALGORITHM : algorithm;
	}

	private static String getEnroleProperty(String name) {
		try {
			return PropertiesManager.gInstance().getProperty(ENROLE_PROPERTY, name);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
