/*
 * Queries the ModelMetaData singleton loaded from the shipped model. The queries cover the domain
 * classes it lists, the entity class and category found from a list of object class names, and the
 * relationships of Account. The tests also show how a list that mixes classes resolves and how
 * each query treats unknown names: getEntityCategory returns null where the other queries throw
 * ObjectNotFoundException.
 */
package com.ibm.itim.dataservices.model;

import static org.junit.Assert.*;

import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Service;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ModelMetaDataTest {

	@Test
	public void answersFromTheShippedModel() throws Exception {
		ModelMetaData model = ModelMetaData.getInstance();
		assertEquals(new HashSet(Arrays.asList(Person.class.getName(), Account.class.getName(),
			Service.class.getName())), new HashSet(model.getClasses()));
		// Object class names are matched without regard to case, and "top" does not keep the list
		// from resolving to Person.
		assertEquals(Person.class, model.getEntity(Arrays.asList("top", "ERPERSONITEM")));
		assertEquals("Service", model.getEntityCategory(Arrays.asList("erServiceItem")));
		// The owner relationship of an Account leads to the Person class.
		assertEquals(Person.class, model.getRelationship(Account.class, "owner"));
		assertEquals(new HashSet(Arrays.asList("owner", "service")),
			model.getSupportedRelationships(Account.class));
	}

	@Test
	public void laterAuxiliaryClassIsMoreSpecific() throws Exception {
		ModelMetaData model = ModelMetaData.getInstance();
		// Account is chosen whichever order the Person and Account classes come in.
		assertEquals(Account.class, model.getEntity(Arrays.asList("erAccountItem", "erPersonItem")));
		assertEquals(Account.class, model.getEntity(Arrays.asList("erPersonItem", "erAccountItem")));
		// A list holding both the Service and the Account class gives the Account category.
		assertEquals("Account", model.getEntityCategory(Arrays.asList("erServiceItem", "erAccountItem")));
	}

	@Test
	public void unknownNamesAreNotFound() throws Exception {
		ModelMetaData model = ModelMetaData.getInstance();
		// An unknown class list gives null here but an exception from getEntity below.
		assertNull(model.getEntityCategory(Arrays.asList("top")));
		try {
			model.getEntity(Arrays.asList("top"));
			fail();
		} catch (ObjectNotFoundException e) {
			assertEquals("The data model metadata was not found.", e.getMessage());
		}
		try {
			// Person does not support the service relationship, which Account does.
			model.getRelationship(Person.class, "service");
			fail();
		} catch (ObjectNotFoundException e) {
		}
		try {
			// A class outside the model throws rather than returning an empty set.
			model.getSupportedRelationships(String.class);
			fail();
		} catch (ObjectNotFoundException e) {
		}
	}
}
