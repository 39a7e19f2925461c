/*
 * Exposes the player's user operation mask by unpacking the 64-bit value from the playlist player
 * into a boolean array, and forwards listener registration to the shared event manager. The table
 * is produced only in player state 600. Debug tracing is decided once, at construction, from the
 * registry.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;

/***
 * <p><b>UOMaskTableControl</b><br />UOMaskTable情報の状態を取得・通知する機能を設ける。</p>
 */
public class BDJUOMaskTableControl implements UOMaskTableControl {

	/** このインスタンス生成元 */
	private final PlayListPlayer m_Player;

	/** デバッグ文字列出力有無 */
	private final boolean m_Debug;

	/** イベント管理ハンドラ */
	private BDJMediaEventManager m_eventManager = null;

	/***
	 * コントラクタ
	 * @param controller PlayListPlayer
	 * @param manager BDJMediaEventManager
	 */
	public BDJUOMaskTableControl(PlayListPlayer controller,
			BDJMediaEventManager manager) {
		m_eventManager = manager;
		m_Player = controller;
		m_Debug = RegistryHelper.isDumpPlayListControl();
	}

	/***
	 * <p><b>addUOMaskTableEventListener</b><br />Adds the specified UOMaskTableListener to receive UOMaskTableEvents.</p>
	 */
	public void addUOMaskTableEventListener(UOMaskTableListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}

		// Registration is delegated, and this class keeps no listener list of its own.
		m_eventManager.addUOMaskTableEventListener(listener);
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
	/**
	 * <p><b>getMaskedUOTable</b><br />マスクされたUOの表を返す。Started状態以外ではnullを返す。</p>
	 * 64bitのマスク値をboolean[]に変換する。indexはbit位置に対応する。
	 */
	public boolean[] getMaskedUOTable() {
		long wTable = 0;
		// Any state other than 600 returns null before the array is built.
		switch (m_Player.getState()) {
		case 600:
			wTable = m_Player.getMaskedUOTable();
			break;
		default:
			return null;
		}

		boolean[] table = new boolean[64];
		for (int i=0; i<table.length; i++){
			// Index i is true when bit i is set; for example a mask of 0x5 gives true at indexes 0
			// and 2. The 1L keeps the shift 64-bit, so bits 32 to 63 are read as well.
			if (0 != (wTable & (1L << i))){
				table[i] = true;
			}
		}
		if (m_Debug) {
			for (int i=0; i<table.length; i++){
				BDJTrace.info("Table[" + i + "] = " + table[i]);
			}
		}
		return table;
	}
	/***
	 * <p><b>removeUOMaskTableEventListener</b><br />Specified listener is removed from the collection of listeners.</p>
	 */
	public void removeUOMaskTableEventListener(UOMaskTableListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}
		m_eventManager.removeUOMaskTableEventListener(listener);
	}
}
