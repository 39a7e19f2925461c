/*
 * Provides background video presentation calls for one video plane by passing transformation reads
 * and writes to the plane control helper, keyed by the plane type given to the superclass
 * constructor. getClosestMatch does no fitting and returns its argument. Subclasses may set
 * m_Debug to trace each result.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.util.BDJTrace;

import org.dvb.media.VideoTransformation;

/***
 * <p><b>BackgroundVideoPresentationControlImpl</b><br />
 * org.dvb.media.BackgroundVideoPresentationControlを実装した抽象クラス。</p>
 */
public abstract class BackgroundVideoPresentationControlImpl extends VideoPresentationControlImpl{

	/** デバッグ文字列出力有無。サブクラスより変更可能 */
	protected boolean m_Debug = false;

	/***
	 * コントラクタ
	 * @param planeId int ビデオプレーン種別
	 */
	public BackgroundVideoPresentationControlImpl(int planeId) {
		super(planeId);
	}

	/***
	 * org.dvb.media.BackgroundVideoPresentationControl
	 */
	public VideoTransformation getClosestMatch(VideoTransformation rect) {
		if (m_Debug) {
			BDJTrace.info("return "+ rect + " ___");
		}
		// The requested transformation is returned unchanged, including null.
		return rect;
	}
	/***
	 * org.dvb.media.BackgroundVideoPresentationControl
	 */
	public VideoTransformation getVideoTransformation() {
		VideoTransformation ret = BDJPlaneControlHelper.getVideoTransformation(m_nVideoPlaneType);
		if (m_Debug) {
			BDJTrace.info("return "+ ret + " ___");
		}
		return ret;
	}
	/***
	 * org.dvb.media.BackgroundVideoPresentationControl
	 */
	public boolean setVideoTransformation(VideoTransformation rect) {
		boolean result = BDJPlaneControlHelper.setVideoTransformation(rect, m_nVideoPlaneType);
		if (m_Debug) {
			BDJTrace.info("return "+ result + " ___");
		}
		return result;
	}
}
