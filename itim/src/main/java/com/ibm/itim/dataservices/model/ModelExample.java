/*
 * Reads the file named by the first argument as UTF-8 text, has AccessRightFactory build an
 * AccessRight from it and prints the right, each of its permissions and each permission's
 * attribute rights. It then prints the entity class, category and supported relationships that
 * ModelMetaData gives for the remaining arguments taken as object classes.
 */
package com.ibm.itim.dataservices.model;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Example: parses the AccessRight fragment in the file args[0] and asks the data model for the
 * entity of the object classes args[1..].
 */
public class ModelExample {

	public static void main(String[] args) throws Exception {
		AccessRight right = AccessRightFactory.create(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"));
		// A null result is only reported, and the run still goes on to the model lookup below.
		if (right == null) {
			System.out.println("No AccessRight in " + args[0]);
		} else {
			System.out.println("AccessRight " + right.getName() + " scope " + right.getScope()
				+ " target " + right.getTarget());
			System.out.println("  roles " + right.getRoles() + " principals " + right.getPrincipals());
			for (Iterator p = right.getPermissions().iterator(); p.hasNext();) {
				Permission permission = (Permission) p.next();
				System.out.println("  permission " + permission.getAction() + " classRights "
					+ permission.getClassRights());
				for (Iterator a = permission.getAttributeRights().iterator(); a.hasNext();) {
					AttributeRight attributeRight = (AttributeRight) a.next();
					// An attribute right that covers all attributes prints "all" in place of its
					// attribute set.
					System.out.println("    attributeRight " + attributeRight.getOperations()
						+ (attributeRight.isForAllAttributes() ? " all" : " " + attributeRight.getAttributes()));
				}
			}
		}
		// Every argument after the first is an object class; with only the file argument the list
		// is empty.
		List objectClasses = Arrays.asList(args).subList(1, args.length);
		ModelMetaData model = ModelMetaData.getInstance();
		Class entity = model.getEntity(objectClasses);
		System.out.println("Entity for " + objectClasses + ": " + entity.getName() + ", category "
			+ model.getEntityCategory(objectClasses) + ", relationships "
			+ model.getSupportedRelationships(entity));
	}
}
