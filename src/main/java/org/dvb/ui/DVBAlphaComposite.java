package org.dvb.ui;

/* Drawing is performed by using a composition rule (EQUATION 2) that is constructed from the product of the composite rule (EQUATION 1)
 * and the alpha value of the composite object
 */
public final class DVBAlphaComposite {

	/**
	 * Valid rules are the contiguous codes 1 to 8, matching the constructor's range check. Every
	 * shared instance below uses alpha 1.0.
	 */
	public static final DVBAlphaComposite Clear;
	public static final int CLEAR = 1;
	public static final DVBAlphaComposite DstIn;
	public static final int DST_IN = 6;
	public static final DVBAlphaComposite DstOut;

	public static final int DST_OUT = 8;
	public static final DVBAlphaComposite DstOver;
	public static final int DST_OVER = 4;
	public static final DVBAlphaComposite Src;
	public static final int SRC = 2;
	public static final DVBAlphaComposite SrcIn;
	public static final int SRC_IN = 5;
	public static final DVBAlphaComposite SrcOut;
	public static final int SRC_OUT = 7;
	public static final DVBAlphaComposite SrcOver;
	public static final int SRC_OVER = 3;
	private float m_alpha;
	static {
		Clear = new DVBAlphaComposite(CLEAR);
		Src = new DVBAlphaComposite(SRC);
		SrcOver = new DVBAlphaComposite(SRC_OVER);
		DstOver = new DVBAlphaComposite(DST_OVER);
		SrcIn = new DVBAlphaComposite(SRC_IN);
		DstIn = new DVBAlphaComposite(DST_IN);
		SrcOut = new DVBAlphaComposite(SRC_OUT);
		DstOut = new DVBAlphaComposite(DST_OUT);
	}

	private int m_rule;

	/**
	 * Always returns a new object, never one of the shared constants, so compare composites with
	 * equals rather than ==.
	 */
	public static DVBAlphaComposite getInstance(int rule) {
		return new DVBAlphaComposite(rule);
	}

	/** Creates a DVBAlphaComposite object with the specified rule and alpha value. */
	public static DVBAlphaComposite getInstance(int rule, float alpha) {
		return new DVBAlphaComposite(rule, alpha);
	}

	private DVBAlphaComposite(int rule) {
		this(rule, 1.0F);
	}

	private DVBAlphaComposite(int rule, float alpha) {
		// The range check assumes the rule codes stay contiguous from CLEAR (1) to DST_OUT (8). A
		// new rule outside that range needs this bound changed.
		if (rule < 1 || rule > 8) {
			throw (new IllegalArgumentException("[DVBAlphaComposite] unknown composite rule"));
		} else if (alpha < 0.0F || alpha > 1.0F) {
			throw (new IllegalArgumentException("[DVBAlphaComposite] incorrect composite alpha"));
		} else {
			m_rule = rule;
			m_alpha = alpha;
			return;
		}
	}

	/**
	 * determines whether the object specified by the argument is equal to this Object. Two DVBAlphaComposite objects
	 * are equal if they have the same rule and the same alpha value.
	 **/
	public boolean equals(Object obj) {
		if (obj instanceof DVBAlphaComposite) {
			DVBAlphaComposite ac = (DVBAlphaComposite) obj;
			// Alpha is compared exactly as a float. getInstance(SRC_OVER, 0.5F) equals another
			// getInstance(SRC_OVER, 0.5F), but not a value that merely rounds close to 0.5.
			if (m_rule == ac.m_rule && m_alpha == ac.m_alpha) {
				return true;
			}
		}
		return false;
	}

	/** Gets the alpha value of the DVBAlphaComposite. */
	public float getAlpha() {
		return m_alpha;
	}

	/**
	 * Returns the compositing rule of this <code>DVBAlphaComposite</code> object.
	 */
	public int getRule() {
		return m_rule;
	}
}
