package com.cl.bdj.appmanager;

/**
 * The life cycle commands that BDJAppManager gives an application proxy.
 */
interface XletCommandInterface {

	void startBDJApp(String[] parameters);

	void destroyBDJApp(boolean immediate);

	void pauseBDJApp();

	void resumeBDJApp();

	void loadBDJApp();

	void initBDJApp();

	void notifyDestroyed();

	void notifyPaused();

	void resumeRequest();
}
