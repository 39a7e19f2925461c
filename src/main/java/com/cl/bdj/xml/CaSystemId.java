package com.cl.bdj.xml;

/**
 * A casystemid element of a permission request file.
 */
public class CaSystemId {
	public String m_szEntitlementQuery = null;
	public String m_szID = null;
	public boolean m_bMMI = false;
	public boolean m_bMessagePassing = false;
	public boolean m_bBuy = false;
}
