package javax.tv.xlet;

public interface XletContext {
	void notifyDestroyed();

	void notifyPaused();

	void resumeRequest();

	Object getXletProperty(String key);
}
