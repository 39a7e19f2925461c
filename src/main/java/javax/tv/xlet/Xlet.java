/*
 * Life cycle of an Xlet: it is initialised with its context, then started, paused or destroyed.
 */
package javax.tv.xlet;

public interface Xlet {
	void initXlet(XletContext ctx) throws XletStateChangeException;

	void startXlet() throws XletStateChangeException;

	void pauseXlet();

	void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
