/*
 * Stand-in for com.cyberlink.util.log.Level of the product's own logging library (not in this
 * source tree): a log threshold. Only the members the project uses.
 */
package com.cyberlink.util.log;

public class Level {

	public static final Level ALL = new Level(Integer.MIN_VALUE);

	private final int m_level;

	private Level(int level) {
		m_level = level;
	}

	public static Level toLevel(int level) {
		return level == Integer.MIN_VALUE ? ALL : new Level(level);
	}
}
