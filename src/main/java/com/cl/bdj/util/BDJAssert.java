/*
 * Assertion checks that throw BDJAssertionError on a false condition; the variant with a
 * description also logs it through BDJTrace first.
 */
package com.cl.bdj.util;

public final class BDJAssert
{
	
	public static void doAssert(boolean condition)
	{
		if(condition == false)
		{
			throw new BDJAssertionError();
		}
	}
	
	public static void doAssert(boolean condition, String desp)
	{
		if(condition == false)
		{
			BDJTrace.error("BD-J assertion failed: " + desp);
			throw new BDJAssertionError(desp);
		}
	}

	private BDJAssert()
	{
	}
}
