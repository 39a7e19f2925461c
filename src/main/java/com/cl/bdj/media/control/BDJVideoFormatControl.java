/*
 * Reports video format information for a playlist player. Aspect ratios come from the player's
 * video attribute, the transformation comes from the plane control helper, and listeners are held
 * by the shared event manager. Answers depend on player state, falling back to an unknown aspect
 * ratio, a display ratio of 2 or a null transformation outside the states checked. Several getters
 * return fixed values without looking at the stream.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.helper.VideoAttribute;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.awt.Dimension;

import org.dvb.media.VideoFormatControl;
import org.dvb.media.VideoFormatListener;
import org.dvb.media.VideoTransformation;

/***
 * <p><b>BDJVideoFormatControl</b><br />org.dvb.media.VideoFormatControlを実装したクラス。
 * メディア再生中のみ、メソットは機能する</p>
 */
public class BDJVideoFormatControl implements VideoFormatControl {

	/** イベント管理ハンドラ */
	private BDJMediaEventManager m_eventManager = null;

	/** このインスタンス生成元 */
	private final PlayListPlayer m_Player;

	/** デバッグ文字列出力有無 */
	private final boolean m_Debug;

	/***
	 * コントラクタ
	 * @param controller PlayListPlayer
	 * @param manager BDJMediaEventManager
	 */
	public BDJVideoFormatControl(PlayListPlayer controller,
			BDJMediaEventManager manager) {
		m_Player = controller;
		m_eventManager = manager;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}
	public void addVideoFormatListener(VideoFormatListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}
		m_eventManager.addVideoFormatListener(listener);
	}
	public int getActiveFormatDefinition() {
		if (m_Debug) {
			BDJTrace.info("VideoFormatControl.AFD_NOT_PRESENT");
		}
		// Always -1, which the trace names AFD_NOT_PRESENT; no stream data is read.
		return -1;
	}
	/***
	 * <p><b>getAspectRatio</b><br />Prefetched/Started状態でビデオ属性からアスペクト比を返す。</p>
	 */
	public int getAspectRatio() {
		int aspect = VideoFormatControl.ASPECT_RATIO_UNKNOWN;
		// States 500 and 600 read the video attribute; every other state keeps
		// ASPECT_RATIO_UNKNOWN.
		switch (m_Player.getState()){
		case 500:
		case 600:
			try {
				VideoAttribute va  = m_Player.getVideoAttribute();
				Dimension dm = null;
				if (null != va){
					dm = va.getVideoAspectRatio();
				}
				if (null == dm){
					aspect = VideoFormatControl.ASPECT_RATIO_UNKNOWN;
				}else if ((16 == dm.width) && (9 == dm.height)){
					aspect = VideoFormatControl.ASPECT_RATIO_16_9;
				}else if ((4 == dm.width) && (3 == dm.height)){
					aspect = VideoFormatControl.ASPECT_RATIO_4_3;
				}else{
					aspect = VideoFormatControl.ASPECT_RATIO_UNKNOWN;
				}
			}catch (NullPointerException npe){
				aspect = VideoFormatControl.ASPECT_RATIO_UNKNOWN;
			}
			break;
		default:
			break;
		}
		if (m_Debug) {
			BDJTrace.info("AspectRatio = " + getAspectRatioName(aspect));
		}
		return aspect;
	}
	/***
	 * <p><b>getControlComponent</b><br />常にnullを返す。</p>
	 * &#064return null.
	 */
	public Component getControlComponent() {
		if (m_Debug) {
			BDJTrace.info("null");
		}
		return null;
	}
	public int getDecoderFormatConversion() {
		if (m_Debug) {
			BDJTrace.info("VideoFormatControl.DFC_PROCESSING_FULL");
		}
		// Fixed at 1 whatever the stream, which the trace names DFC_PROCESSING_FULL.
		return 1;
	}
	/***
	 * <p><b>getDisplayAspectRatio</b><br />Started状態で幅/高さが1.34未満なら1、それ以外は2を返す。</p>
	 */
	public int getDisplayAspectRatio() {
		int aspect = 2;
		switch (m_Player.getState()){
		// Only state 600 computes a ratio here, unlike getAspectRatio, which also accepts 500.
		case 600:
			try {
				VideoAttribute va  = m_Player.getVideoAttribute();
				Dimension dm = null;
				if (null != va){
					dm = va.getVideoAspectRatio();
				}
				if (null == dm){
					aspect = 2;
				}else if (0 != dm.height){
					aspect = (1.34f <= ((float)dm.width)/dm.height) ?
							2:
							1;
				}else{
					aspect = 2;
				}
			}catch (NullPointerException npe){
				aspect = 2;
			}
			break;
		default:
			break;
		}
		if (m_Debug) {
			BDJTrace.info("DisplayAspectRatio = " + aspect);
		}
		return aspect;
	}
	/**
	 * <p><b>getVideoTransformation</b><br />デバイスインデックス1かつStarted状態のときのみ変換を返し、それ以外はnullを返す。</p>
	 */
	public VideoTransformation getVideoTransformation(int deviceIndex) {
		VideoTransformation trans = null;
		// Only device index 1 in state 600 yields a transformation, read from the helper for plane
		// type 2.
		if (1 == deviceIndex){
			switch (m_Player.getState()){
			case 600:
				trans = BDJPlaneControlHelper.getVideoTransformation(2);
				break;
			default:
				break;
			}
		}

		if (m_Debug) {
			BDJTrace.info("transform = " + trans);
		}
		return trans;
	}
	public boolean isPlatform() {
		if (m_Debug) {
			BDJTrace.info("true");
		}
		return true;
	}
	public void removeVideoFormatListener(VideoFormatListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}
		m_eventManager.removeVideoFormatListener(listener);
	}
	
	/** 画面比を計算
	 * @param screenWidth int 該当画面の幅
	 * @param screenHeight int 該当画面の高さ
	 * @return int 幅/高さが1.34未満なら1、それ以外は2
	 */
	private int calculateAspectRatio(
			int screenWidth, int screenHeight){
		int aspect = 2;
		try {
			// Float division by zero does not throw: a positive width over height 0 gives infinity
			// and hence 2, and 0 over 0 gives NaN, which fails the comparison and also gives 2.
			float ratio = (float)screenWidth / screenHeight;
			if (1.34f > ratio) {
				aspect = 1;
			} else {
				aspect = 2;
			}
		}catch (Exception e) {
			if (m_Debug) {
				BDJTrace.printStack(e.getStackTrace());
			}
		}
		if (m_Debug) {
			BDJTrace.info("AspectRatio = " + aspect);
		}
		return aspect;
	}

	/***
	 * 文字列変換
	 * 
	 * @param aspectRatio
	 *            int 文字列に変換したいアスペクト比
	 * @return String アスペクト比を表す文字列
	 */
	private String getAspectRatioName(int aspectRatio) {
		// Used for trace output; the 2.21:1 name is never reached from getAspectRatio, which does
		// not produce that value.
		switch (aspectRatio){
		case VideoFormatControl.ASPECT_RATIO_4_3 :
			return "ASPECT_RATIO_4_3";
		case VideoFormatControl.ASPECT_RATIO_16_9 :
			return "ASPECT_RATIO_16_9";
		case VideoFormatControl.ASPECT_RATIO_2_21_1 :
			return "ASPECT_RATIO_2_21_1";
		default:
			return "ASPECT_RATIO_UNKNOWN";
		}
	}
}
