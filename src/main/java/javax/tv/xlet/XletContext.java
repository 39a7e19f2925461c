/*
 * Callbacks an xlet uses to report state changes and read its properties, such as ARGS.
 */
package javax.tv.xlet;

public interface XletContext {
	String ARGS = "javax.tv.xlet.args";

	void notifyDestroyed();

	void notifyPaused();

	void resumeRequest();

	Object getXletProperty(String key);
}
