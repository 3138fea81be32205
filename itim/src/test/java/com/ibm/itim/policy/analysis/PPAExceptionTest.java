/*
 * Checks that a PPAException fills its message from the localized text and its tokens, and that
 * toXML writes the message ID and tokens with XML escaping.
 */
package com.ibm.itim.policy.analysis;

import static org.junit.Assert.*;

import org.junit.Test;

public class PPAExceptionTest {

	@Test
	public void localizesWithTokensAndWritesXML() {
		PPAException e = new PPAException("standardException.saxException", new Object[] {"a<b"});
		assertEquals("The XML parser a<b could not read the document.", e.getMessage());
		// The token appears raw in the message but escaped as &lt; in the XML.
		assertEquals("<exception><messageId>standardException.saxException</messageId>"
			+ "<tokens><token>a&lt;b</token></tokens></exception>", e.toXML());
		// An exception without tokens writes no tokens element at all.
		assertEquals("<exception><messageId>x</messageId></exception>", new PPAException("x").toXML());
	}
}
