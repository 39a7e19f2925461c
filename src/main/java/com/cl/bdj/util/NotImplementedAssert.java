package com.cl.bdj.util;

/**
 * Reports a call of a method that this platform does not implement.
 */
public final class NotImplementedAssert {

	public static void doAssert() {
		BDJTrace.warning("not implemented");
		BDJTrace.printStack(new Exception().getStackTrace());
	}

	private NotImplementedAssert() {
	}
}
