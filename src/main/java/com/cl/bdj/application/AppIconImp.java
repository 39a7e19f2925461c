/*
 * Describes one application's icon by reading its icon flags, icon path and base directory from
 * AppsDatabaseHelper on each call.
 */
package com.cl.bdj.application;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.util.BDJAssert;
import com.cl.bdj.util.BDJTrace;

import java.util.BitSet;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;
import org.dvb.application.AppIcon;

public class AppIconImp extends AppIcon {
	private int m_oid;

	private int m_aid;

	public AppIconImp(int oid, int aid) {
		m_oid = oid;
		m_aid = aid;
	}

	public BitSet getIconFlags() {
		int flags = AppsDatabaseHelper.getAppIconFlags(m_oid, m_aid);

		BitSet bs = new BitSet(16);

		// Copies the low nine bits of the flag value into bits 0 to 8; for example, flags 5 sets
		// bits 0 and 2.
		for (int i = 0; i < 9; i++) {
			if (flags % 2 == 1)
				bs.set(i, true);

			flags /= 2;
		}

		return bs;
	}

	public Locator getLocator() {
		String path = AppsDatabaseHelper.getAppIconLocator(m_oid, m_aid);
		String baseDir = AppsDatabaseHelper.getAppBaseDirectory(m_oid, m_aid);

		StringBuffer sbLct = new StringBuffer();
		sbLct.append("bd://JAR:").append(baseDir).append("/").append(path);
		path = sbLct.toString();

		if (path.length() == 0)
			return null;
		else
			try {
				return new BDLocator(path);
			} catch (InvalidLocatorException e) {
				BDJTrace.printStack(e.getStackTrace());
				BDJAssert.doAssert(false, "icon location with wrong format");
			}
		return null;
	}
}
