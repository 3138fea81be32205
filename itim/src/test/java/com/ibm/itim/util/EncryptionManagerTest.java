package com.ibm.itim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncryptionManagerTest {

	@Test
	public void decryptGivesBackTheTextOnlyWithItsKey() {
		EncryptionManager manager = EncryptionManager.getInstance();
		String encrypted = manager.encrypt("s3cret");
		assertNotEquals("s3cret", encrypted);
		assertEquals("s3cret", manager.decrypt(encrypted));
		try {
			// a wrong key mostly fails the padding check, else gives other bytes
			assertNotEquals("s3cret", manager.decrypt(encrypted, "another key"));
		} catch (IllegalStateException expected) {
		}
	}
}
