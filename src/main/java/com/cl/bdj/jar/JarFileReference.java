package com.cl.bdj.jar;

import java.util.HashSet;

/**
 * Holds one extracted directory's file set and how many callers share it. JarAuthenication changes
 * it only under its class lock.
 */
class JarFileReference  {
	private HashSet fileSet;

	private Integer refCount;

	// public default constructor for JarFileReference
	public JarFileReference() {

		fileSet = new HashSet();

		// A zero count is treated by JarAuthenication as not extracted.
		refCount = new Integer(0);
	}

	// public constructor for JarFileReference
	public JarFileReference(HashSet hashSet, Integer integer) {

		fileSet = hashSet;

		refCount = integer;
	}

	// public method getFileSet
	public HashSet getFileSet() {

		return this.fileSet;

	}

	// public method getRefCount
	public Integer getRefCount() {

		return this.refCount;

	}

	// public method setFileSet
	public void setFileSet(HashSet hashSet) {

		fileSet = hashSet;
	}

	// public method setRefCount
	public void setRefCount(int i) {

		this.refCount = new Integer(i);
	}

}
