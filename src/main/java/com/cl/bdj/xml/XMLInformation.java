package com.cl.bdj.xml;

import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.List;

/**
 * What a permission request file grants; a fresh object grants nothing.
 */
public class XMLInformation {
	/**
	 * The fields are public and set directly; an entry never set stays false, and
	 * m_networkPermission must be null-checked before use.
	 */
	public boolean m_bCanAccessFile = false;
	public boolean m_bCanControlAppLifeCycle = false;
	public boolean m_bHasDefaultISP = false;
	public boolean m_bCanTuning = false;
	public boolean m_bCanSelectTitle = false;
	public boolean m_bCanReadPreference = false;
	public boolean m_bCanWritePreference = false;
	public boolean m_bCanDripFeed = false;
	public boolean m_bCanUseVFS = false;

	// phone numbers (String) of <phonenumber>
	public List m_PhoneNumber = new ArrayList();

	// CaSystemId of <casystemid>
	public List m_CaSystemId = new ArrayList();

	// hosts of <network>, null until a <host> is seen
	public PermissionCollection m_networkPermission = null;
}
