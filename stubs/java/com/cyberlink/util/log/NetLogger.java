/*
 * Stand-in for com.cyberlink.util.log.NetLogger of the product's own logging library (not in this
 * source tree): a network log sink whose threshold the registry sets. Only the members the project uses.
 */
package com.cyberlink.util.log;

public class NetLogger {

	public static Level level;
}
