package com.cl.bdj.xml;

/**
 * One Asset or ProgressiveAsset of a binding unit manifest file.
 */
public class AssetInfo {
	public String m_VPFilename = null;
	public String m_DigestAlgorithm = null;
	public String m_DigestValue = null;
	public String m_BUDAFile = null;
	public int m_CredentialID = -1;
}
