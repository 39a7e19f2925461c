/*
 * Unchecked Error for title-info failures that holds a message, "TitleInfoError" by default, and
 * an integer code, 0 by default; getErrorMessage returns them as "message, code".
 */
package com.cl.bdj.titleinfo;

public class TitleInfoError extends Error {
	private static final long serialVersionUID = -8838362100106315413L;
	private String m_szErrorMessage = "TitleInfoError";
	private int m_nHrValue;

	public TitleInfoError() {
	}

	public TitleInfoError(int hrValue) {
		m_nHrValue = hrValue;
	}

	public TitleInfoError(String ErrorMes) {
		m_szErrorMessage = ErrorMes;
	}

	public String getErrorMessage() {
		return m_szErrorMessage + ", " + m_nHrValue;
	}
}
