package com.ibm.itim.fesiextensions.wrapper;

/**
 * The ObjectWrapper class is a simple container for a Java object.
 */
public class ObjectWrapper {

	private Object javaObject = null;

	public ObjectWrapper() {
		javaObject = null;
	}

	public ObjectWrapper(Object javaObject) {
		// this() clears the field first and the argument then replaces it, so passing null is
		// allowed.
		this();
		this.javaObject = javaObject;
	}

	public Object getJavaObject() {
		return javaObject;
	}

	public void setJavaObject(Object javaObject) {
		this.javaObject = javaObject;
	}
}
