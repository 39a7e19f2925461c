package net;

/** the Client as a signed application with a permission request file for the loopback host */
public class Signed extends Client {
}
