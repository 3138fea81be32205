/*
 * Holds the role model metadata read from enRoleModel.xml: which Java classes exist, which named
 * relationships each has and the class each leads to, and which auxiliary object classes map to
 * which entity class and category. getInstance builds the single instance on first call, and its
 * constructor runs loadTable, which locates the file through PropertiesManager and hands it to
 * ModelParser. The parser calls loadClass, loadRelationship and defineEntity as CLASS,
 * RELATIONSHIP and AUXCLASS elements arrive, so element order in the file decides what a class
 * inherits from its superclass. Lookups then match a set of object class names against the
 * registered auxiliary classes to pick an entity.
 */
package com.ibm.itim.dataservices.model;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Singleton class used to provide access to the enterprise role model metadata.
 * The enterprise role model is known by its entities and relationships (which is considered metadata).
 * The metadata is loaded from the model file, which contains class elements
 * holding relationship and auxclass elements.
 */

public class ModelMetaData {

	/**
	 * Maps a Key of class name and relationship name to the Class the relationship points to.
	 */
	private Hashtable relationshipTable;
	/**
	 * Maps a class name to the HashSet of relationship names defined for it, inherited ones
	 * included.
	 */
	private Hashtable classTable;
	/**
	 * Maps an auxiliary class name to its Entity; a repeated auxiliary name replaces the earlier
	 * entry.
	 */
	private Hashtable auxClassTable;
	/**
	 * Maps a class name to its loaded Class, filled by loadClass, defineEntity and superclass
	 * loading.
	 */
	private Hashtable entityClassTable;
	/**
	 * Auxiliary class names in definition order, duplicates kept; lookups walk it from the end so
	 * later definitions win.
	 */
	private Vector auxClassSet;
	
	private static final String METADATA_NOT_FOUND = "com.ibm.itim.dataservices.model.METADATA_NOT_FOUND";
	
	public static final String modelFileName = "enRoleModel.xml";
	
	private static ModelMetaData gInstance = null;
	
	class Entity  {
		private String category;
		private String className;
		
		Entity(String category, String className) {
			this.className = className;
			this.category = category;
		}
		
		public String getCategory() {
			return category;
		}
		
		public String getClassName() {
			return className;
		}
	}
	
	/**
	 * Hash uses only className while equals compares both names; equal keys always share a
	 * className and so a hash.
	 */
	private class Key  {
		
		public String className;
		public String relationshipName;
		public Key(String className, String relationshipName) {
			this.className = className;
			this.relationshipName = relationshipName;
		}
		public int hashCode() {
			return className.hashCode();
		}
		
		public boolean equals(Object o) {
			boolean isEqual = false;
			if (o instanceof Key) {
				Key otherKey = (Key) o;
				if (otherKey.className.equals(className) && 
					otherKey.relationshipName.equals(relationshipName)) {
					isEqual = true;
				}
			}
			return isEqual;
		}
		
	}
	
	/**
	 * The tables must exist before loadTable because the parser writes into them; file and I/O
	 * failures become ModelIntegrityException with the METADATA_NOT_FOUND key.
	 */
	private ModelMetaData() throws ModelIntegrityException {
	
		try {
			relationshipTable = new Hashtable();
			classTable = new Hashtable();
			auxClassTable = new Hashtable();
			entityClassTable = new Hashtable();
			auxClassSet = new Vector(15);
			loadTable();
		} catch (FileNotFoundException fe) {
			throw new ModelIntegrityException(METADATA_NOT_FOUND, fe);
		} catch (IOException ioe) {
			throw new ModelIntegrityException(METADATA_NOT_FOUND, ioe);
		} 
	}
	
	public Collection getClasses() {
		// Returns the Hashtable's live key view, so classes defined later show up in it.
		return classTable.keySet();
	}
	
	public Class getRelationship(Class clazz, String relationshipName) 
		throws ObjectNotFoundException {

		// The lookup needs the exact class name; a subclass finds an inherited relationship only
		// if it was copied when that subclass was loaded.
		Key key = new Key(clazz.getName(), relationshipName);
		Object found = relationshipTable.get(key);
		Class rel = null; 
		if (found != null) {
			rel = (Class) found;
		} else {
					Exception ex =
				new Exception("Relationship " +relationshipName + " for " + clazz.getName() 
					+ " not found in data model.");
			throw new ObjectNotFoundException(METADATA_NOT_FOUND, ex);
		}
		return rel;
	}

	public Collection getSupportedRelationships(Class clazz) throws ObjectNotFoundException {
		Object found = classTable.get(clazz.getName());
		if (found == null) {
			Exception ex = 
				new Exception(clazz.getName() + " not found in data model meta data");
			throw new ObjectNotFoundException(METADATA_NOT_FOUND, ex);	
		}
		return (Collection) found;
	}
	
	/**
	 * Object class names are lowercased into ocs so matching ignores case; with auxClassSet [auxA,
	 * auxB] and object classes {AUXB, other}, the first step checks auxB, finds auxb in ocs and
	 * returns its entity class, and no match at all throws ObjectNotFoundException.
	 */
	public Class getEntity(Collection objClasses) throws ObjectNotFoundException {
		Class clazz = null;
		
		Hashtable ocs = new Hashtable();
		for (Iterator iterator=objClasses.iterator(); iterator.hasNext();) {
			String objClass = (String) iterator.next();
			ocs.put(objClass.toLowerCase(), objClass);
		}
		
		// start with the most specific aux class and 
		// return the first entity found
		for (int i=auxClassSet.size(); i>0; i--) {
			String auxName = (String)auxClassSet.get(i-1);
		
			if (ocs.containsKey(auxName.toLowerCase())) {
				// Passes the name as stored in auxClassSet, which is also its key in
				// auxClassTable, so this lookup is exact even though the match above ignored case.
				clazz = getEntity(auxName);
				break;
			}
		}
		
		if (clazz == null) {
			throw new ObjectNotFoundException(METADATA_NOT_FOUND);
		}
		return clazz;
	}
	
	/**
	 * Two-step resolution: auxiliary name to Entity, then the Entity's class name to its Class in
	 * entityClassTable; a miss at either step throws ObjectNotFoundException.
	 */
	private Class getEntity(String auxClassName) 
		throws ObjectNotFoundException {
		Class clazz = null;
		Entity entity = 
			(Entity) auxClassTable.get(auxClassName);
		if (entity == null) {
			Exception ex = new Exception("Entity Class " 
				+ " for auxiliary class " + auxClassName
				+ " not found in data model.");
			throw new ObjectNotFoundException(METADATA_NOT_FOUND);
		}
		
		String className = entity.getClassName();
		clazz = (Class) entityClassTable.get(className);
		if (clazz == null) {
			Exception ex = new Exception("Entity Class " 
				+ " for auxiliary class " + auxClassName
				+ " not found in data model.");
			throw new ObjectNotFoundException(METADATA_NOT_FOUND, ex);
		}
		return clazz;
	}
	
	/**
	 * Same case-insensitive, last-defined-first search as getEntity, but returns null instead of
	 * throwing when nothing matches.
	 */
	public String getEntityCategory(Collection objClasses) {
		String category = null;
		
		Hashtable ocs = new Hashtable();
		for (Iterator iterator=objClasses.iterator(); iterator.hasNext();) {
			String objClass = (String) iterator.next();
			ocs.put(objClass.toLowerCase(), objClass);
		}
		
		// start with the most specific aux class and 
		// return the first entity found
		for (int i=auxClassSet.size(); i>0; i--) {
			String auxName = (String)auxClassSet.get(i-1);
		
			if (ocs.containsKey(auxName.toLowerCase())) {
				category = getEntityCategory(auxName);
				break;
			}
		}
		
		return category;
	}
	
	/**
	 * Get Entity category for auxiliary class.
	 * @param auxClassName
	 * @return the category, or null if the auxiliary class is unknown
	 */
	private String getEntityCategory(String auxClassName)  {
		String category = null;
		Entity entity = 
			(Entity) auxClassTable.get(auxClassName);
		if (entity != null) {
			category = entity.getCategory();
		}
		return category;
	}
	
	/**
	 * Replaces any relationship set already recorded for the class with an empty one;
	 * relationshipTable entries are left untouched.
	 */
	public void defineClass(Class clazz) {
		classTable.put(clazz.getName(), new HashSet());
	}
	
	public void defineRelationship(Class clazz, String relationshipName, Class rel) {
		defineRelationship(clazz.getName(), relationshipName, rel);
	}
	
	/**
	 * Adds the name to the class's set, creating the set on first use, and stores the target under
	 * the pair key; defining the same pair again replaces the target.
	 */
	public void defineRelationship(String clazz, String relationshipName, Class rel) {
		
		Object found = classTable.get(clazz);
		if (found != null) 
		{
			// add relationship name
			HashSet relationships = (HashSet) found;
			relationships.add(relationshipName);
			
		} else {
			// create key entry and add relationship name
			HashSet relationships = new HashSet();
			relationships.add(relationshipName);			
			classTable.put(clazz, relationships);
		}

		Key key = new Key(clazz, relationshipName);
		relationshipTable.put(key, rel);
		
	}
	
	/**
	 * The entity class is loaded and cached before anything else is recorded, so a
	 * ClassNotFoundException leaves this auxiliary name unregistered.
	 */
	public void defineEntity(
		String clazz, String auxClassName, String category) throws ClassNotFoundException {
			
		Class found = (Class) entityClassTable.get(clazz);
		if (found == null) {
			found = Class.forName(clazz);
			entityClassTable.put(clazz, found);
		}
		
		// add aux class name
		Entity entity = new Entity(category, clazz);
		auxClassSet.add(auxClassName);
		auxClassTable.put(auxClassName, entity);			

	}
	
	public void loadTable() throws IOException, FileNotFoundException, ModelIntegrityException
	{
		// Parsing fills the tables through the ModelParser callbacks; a parser or file failure
		// comes back from parse as ModelIntegrityException.
		File modelFile = PropertiesManager.gInstance().findPropertiesFile(modelFileName);
		ModelParser parser = new ModelParser(this);
		parser.parse(modelFile);
	}
	
	/**
	 * Get the single instance, loading the model metadata on first use.
	 * @return the model metadata
	 */
	public static ModelMetaData getInstance() throws ModelIntegrityException {
		if (gInstance == null) {
			gInstance = new ModelMetaData();
		}
		return gInstance;
	}
	
	
	/**
	 * The relationship set starts empty, so every relationship the direct superclass already has
	 * is copied in, and RELATIONSHIP elements that follow can replace them by name; nothing is
	 * inherited unless the superclass's CLASS element came earlier in the file.
	 */
	private void loadClass(String name) throws ClassNotFoundException {
		HashSet relationships = new HashSet();
		classTable.put(name, relationships);
		Class clazz = Class.forName(name);
		entityClassTable.put(name, clazz);
		
		loadSuperClassRelationships(clazz);
	}
	
	private void loadRelationship(String className, 
		String relationshipName, String rel) 
		throws ClassNotFoundException {
		
		Class relClass = Class.forName(rel);
		defineRelationship(className, relationshipName, relClass);	
	}
	
	private void loadSuperClassRelationships(Class clazz) 
		throws ClassNotFoundException {
		// Only the direct superclass is consulted, but its set already holds what it inherited
		// when it was loaded.
		Class superClass = clazz.getSuperclass();
		if (superClass != null) {
			// The superclass Class is cached even when it has no CLASS element of its own.
			entityClassTable.put(superClass.getName(), superClass);
			
			Object superClassRelObj = 
				classTable.get(superClass.getName());			
			if (superClassRelObj != null) {
				HashSet superClassRels = (HashSet) superClassRelObj;
				
			Iterator iter = superClassRels.iterator();
			HashSet classRels = (HashSet) classTable.get(clazz.getName());
			while (iter.hasNext()) {
				String relName = (String) iter.next();
				if (!classRels.contains(relName)) {
					Key key = new Key(superClass.getName(), relName);
					// The subclass gets the same target Class the superclass uses.
					Class relClass = (Class) relationshipTable.get(key);
					defineRelationship(clazz, relName, relClass);
				}
			}
			}
				
		}
	}

	/**
	 * SAX handler that turns the model file into calls on the owning ModelMetaData; it is also its
	 * own error handler, so under DefaultHandler warnings and recoverable errors are ignored and
	 * fatal errors stop the parse.
	 */
	private static class ModelParser extends DefaultHandler {
		
		private static final String DEFAULT_PARSER_NAME = 
							"org.apache.xerces.parsers.SAXParser";
		
		private static final String CLASS_ELEMENT = "CLASS";
		private static final String REL_ELEMENT = "RELATIONSHIP";
		private static final String AUX_ELEMENT = "AUXCLASS";
		private static final String NAME_ATTR = "name";
		private static final String CLASS_ATTR = "class";
		private static final String CAT_ATTR = "category";
		
		/**
		 * Name of the enclosing CLASS element, or empty when that class failed to load so its
		 * child elements are skipped.
		 */
		private String currentClass;
		private static final String	SAX_EXCEPTION = "standardException.saxException";
		
		private final ModelMetaData modelMetaData;
		
		private ModelParser(ModelMetaData modelMetaData) {
			this.modelMetaData = modelMetaData;
		}
		
		public void parse(File xmlFile) 
			throws ModelIntegrityException, FileNotFoundException {
				// Parser class name, passed as the message argument of every
				// ModelIntegrityException thrown below.
				Object[] tokens = new Object[1];
				tokens[0] = DEFAULT_PARSER_NAME;
				  try {
					XMLReader parser = (XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
					parser.setContentHandler(this);
					parser.setErrorHandler(this);
					// try-with-resources closes the reader whether parse returns or throws.
					try (FileReader reader = new FileReader(xmlFile)) {
						parser.parse(new InputSource(reader));
					}
				} catch (ClassNotFoundException cnf) {
					throw new ModelIntegrityException(SAX_EXCEPTION, tokens, cnf);
				} catch (InstantiationException ie) {
					throw new ModelIntegrityException(SAX_EXCEPTION, tokens, ie);
				} catch (IllegalAccessException iae) {
					throw new ModelIntegrityException(SAX_EXCEPTION, tokens, iae);
				} catch (IOException ioe) {
					throw new ModelIntegrityException(SAX_EXCEPTION, tokens, ioe);
				} catch (SAXException se) {
					throw new ModelIntegrityException(SAX_EXCEPTION, tokens, se);
				}
		}
		public void startDocument() {}
		
		public void startElement(
				String uri,
				String local,
				String raw,
				Attributes  attrs) {
		
			// Elements are matched on their local name, ignoring case.
			if (local.compareToIgnoreCase(CLASS_ELEMENT) == 0) {
				String name = attrs.getValue(NAME_ATTR);
				try {
					// currentClass is set only after loading succeeds; on failure the error is
					// logged and parsing continues.
					modelMetaData.loadClass(name);
					currentClass = name;
				} catch (ClassNotFoundException ce){
					SystemLog.getInstance().logError(this, 
						name + " not found in classpath.");
					currentClass = "";
				}
			} else if (local.compareToIgnoreCase(REL_ELEMENT) == 0) {
				
				// RELATIONSHIP and AUXCLASS elements attach to the latest CLASS element and are
				// ignored while currentClass is empty.
				if (currentClass.length() != 0) {
				 	String name = attrs.getValue(NAME_ATTR);
			 	
				 	String className = attrs.getValue(CLASS_ATTR);

				 	try {
						// A relationship whose target class cannot be loaded is logged and
						// skipped; the rest of the file is still read.
						modelMetaData.loadRelationship(currentClass, name, className);
				 	} catch (ClassNotFoundException ce) {
						SystemLog.getInstance().logError(this, 
				 			name + " not found in classpath.");
				 }
				}
			} else if (local.compareToIgnoreCase(AUX_ELEMENT) == 0) {
				
				if (currentClass.length() != 0) {
						String name = attrs.getValue(NAME_ATTR);
						
						String category = attrs.getValue(CAT_ATTR);
	
	
						try {					 	
							modelMetaData.defineEntity(currentClass, name, category);
						} catch (ClassNotFoundException ce) {
							SystemLog.getInstance().logError(this, 
								name + " not found in classpath.");		
						}
					}				
			} 
		}
		
		public void endElement(
			String uri,
			String local,
			String raw) {  }
	}
}
