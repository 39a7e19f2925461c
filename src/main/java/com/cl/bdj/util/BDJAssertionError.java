/*
 * Error thrown by BDJAssert; because it extends Error, catch blocks for Exception do not intercept
 * it. The typed constructors turn their argument into the message by string concatenation, so a
 * null object gives the message "null".
 */
package com.cl.bdj.util;

public class BDJAssertionError extends Error
{
    private static final long serialVersionUID = -3909794311722168293L;
    public BDJAssertionError()
    {
    }

    public BDJAssertionError(String msg)
    {
        super(msg);
    }
    
    public BDJAssertionError(boolean errorBoolean)
    {
        super(errorBoolean + ""); 
    }

    public BDJAssertionError(double errorDouble)
    {
        super(errorDouble + ""); 
    }

    public BDJAssertionError(float errorFloat)
    {
        super(errorFloat + ""); 
    }

    public BDJAssertionError(int errorInt)
    {
        super(errorInt + ""); 
    }

    public BDJAssertionError(long errorLong)
    {
        super(errorLong + ""); 
    }

    public BDJAssertionError(Object errorObject)
    {
        super(errorObject + ""); 
    }
}
