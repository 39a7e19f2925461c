/*
 * Stand-in for com.sun.cdc.config.PropertyProvider of the product's CDC JVM (phoneME): a provider of
 * dynamic system property values. JDK 17 has no such class. Only the members the project uses.
 */
package com.sun.cdc.config;

public interface PropertyProvider {

	String getValue(String key, boolean fromCache);

	boolean cacheProperties();
}
