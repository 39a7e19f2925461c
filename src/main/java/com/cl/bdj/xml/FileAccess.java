package com.cl.bdj.xml;

/**
 * A directory that a credential grants access to.
 */
public class FileAccess {
	public String m_szFilePath = null;
}
