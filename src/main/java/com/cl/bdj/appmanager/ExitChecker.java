package com.cl.bdj.appmanager;

/**
 * Chooses the applications that BDJAppManager ends at an exit (title, disc, all).
 */
interface ExitChecker {

	boolean check(BDJAppProxy proxy);

	boolean isResourceWithDrawn();
}
