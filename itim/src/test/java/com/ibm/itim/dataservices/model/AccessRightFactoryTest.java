/*
 * Checks AccessRightFactory.create in two ways. The first test parses one document that uses every
 * element kind and reads the resulting AccessRight back through its getters, in document order.
 * The second test feeds fragments that each break one rule and expects create to return null
 * instead of throwing.
 */
package com.ibm.itim.dataservices.model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class AccessRightFactoryTest {

	@Test
	public void buildsEveryElementKind() {
		// The scope attribute is a number, the name is a plain string, and the permissions are
		// nested in document order: the first with two attributeRight elements and a classRight,
		// the second empty.
		AccessRight right = AccessRightFactory.create("<AccessRight scope=\"1\" name=\"mgr\">"
			+ "<target>ou=people,dc=com</target><systemRole>Manager</systemRole><self/><supervisor/>"
			+ "<relationship>sponsor</relationship><relationship>domainAdmin</relationship>"
			+ "<domainAdmin/><administrator/>"
			+ "<permission action=\"modify\"><attributeRight ops=\"rw\"><attribute>cn</attribute>"
			+ "<attribute>mail</attribute></attributeRight><attributeRight ops=\"r\"><all/></attributeRight>"
			+ "<classRight>erPersonItem</classRight></permission><permission action=\"add\"/></AccessRight>");
		assertEquals("mgr", right.getName());
		assertEquals(1, right.getScope());
		assertEquals("ou=people,dc=com", right.getTarget());
		assertEquals(Arrays.asList("Manager"), Arrays.asList(right.getRoles().toArray()));
		// The principals keep document order and hold four names. The self and supervisor
		// elements, the first relationship (sponsor) and the administrator element each add one;
		// neither the second relationship nor the domainAdmin element adds a name.
		assertEquals(Arrays.asList("self", "supervisor", "sponsor", "administrator"),
			Arrays.asList(right.getPrincipals().toArray()));
		// The permissions come back in document order, which is why the first next() is the modify
		// permission and the second is add.
		Iterator permissions = right.getPermissions().iterator();
		Permission modify = (Permission) permissions.next();
		assertEquals("modify", modify.getAction());
		assertEquals(Arrays.asList("erPersonItem"), Arrays.asList(modify.getClassRights().toArray()));
		Iterator rights = modify.getAttributeRights().iterator();
		AttributeRight rw = (AttributeRight) rights.next();
		assertEquals("rw", rw.getOperations());
		assertEquals(Arrays.asList("cn", "mail"), Arrays.asList(rw.getAttributes().toArray()));
		// Listing named attributes leaves the all flag false.
		assertFalse(rw.isForAllAttributes());
		AttributeRight all = (AttributeRight) rights.next();
		assertTrue(all.isForAllAttributes());
		// An all element sets the flag but adds no attribute names.
		assertTrue(all.getAttributes().isEmpty());
		// An empty permission element still yields a Permission carrying its action.
		assertEquals("add", ((Permission) permissions.next()).getAction());
		assertFalse(permissions.hasNext());
	}

	/** Each fragment breaks a rule before its last element; the parse stops there and gives no AccessRight. */
	@Test
	public void rejectionsStopTheParse() {
		// In order, the fragments break these rules: a missing scope; an unknown level attribute;
		// a non-numeric scope; an extra attribute x on a permission; a permission without action;
		// an attributeRight with op instead of ops; an attributeRight outside a permission; an
		// attribute directly inside a permission; an all element directly inside a permission; an
		// end tag that closes AccessRight while a permission is still open.
		String[] broken = {
			"<AccessRight name=\"a\"><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" level=\"2\"><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"sub\"><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><permission action=\"r\" x=\"y\"/><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><permission what=\"r\"/><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><permission action=\"r\"><attributeRight op=\"r\"/>"
				+ "</permission><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><attributeRight ops=\"r\"/><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><permission action=\"r\"><attribute>cn</attribute>"
				+ "</permission><target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><permission action=\"r\"><all/></permission>"
				+ "<target>t</target></AccessRight>",
			"<AccessRight name=\"a\" scope=\"2\"><permission action=\"r\"></AccessRight><target>t</target>",
		};
		for (int i = 0; i < broken.length; i++) {
			// The fragment itself is the assertion message, so a failure names the input that was
			// wrongly accepted.
			assertNull(broken[i], AccessRightFactory.create(broken[i]));
		}
	}
}
