package org.dvb.lifecycle;

/** A class of a platform package in the disc's JAR, which the platform refuses to load */
public class Probe {
}
