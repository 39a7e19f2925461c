/*
 * Reads and sets a player's media time through the davic media time position interface. It posts a
 * MediaTimePositionChangedEvent through the event manager when a set call passes a different Time
 * object. The debug flag is chosen once from the player type: playlist players use the playlist
 * control setting, and others use the audio control setting.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.BasicPlayer;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;

import javax.media.Time;

import org.davic.media.MediaTimePositionControl;

/***
 * <p><b>BasicMediaTimePositionControl</b><br />org.davic.media.MediaTimePositionControlインタフェースを実装したクラス。</p>
 */
public class BasicMediaTimePositionControl implements MediaTimePositionControl {

	/** このインスタンス生成元 */
	protected final BasicPlayer m_Player;

	/** デバッグ文字列出力有無 */
	protected final boolean m_Debug;

	/** イベント管理ハンドラ */
	protected final BDJMediaEventManager m_EventManager;

	/***
	 * コントラクタ
	 * @param controller BasicPlayer 呼び出し元
	 * @param manager BDJMediaEventManager イベント発行ハンドラ
	 */
	public BasicMediaTimePositionControl(BasicPlayer controller, BDJMediaEventManager manager) {
		m_Player = controller;
		m_EventManager = manager;
		if (controller instanceof PlayListPlayer) {
			m_Debug = RegistryHelper.isDumpPlayListControl();
		} else {
			m_Debug = RegistryHelper.isDumpAudioControl();
		}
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
	/***
	 * <p><b>getMediaTimePosition</b><br />プレイヤのメディア時間を返す。</p>
	 */
	public Time getMediaTimePosition() {
		Time time = m_Player.getMediaTime();
		if (m_Debug) {
			BDJTrace.info("Time = " + time);
		}
		return time;
	}
	/***
	 * <p><b>setMediaTimePosition</b><br />メディア時間を設定し、変更があればMediaTimePositionChangedEventを通知する。</p>
	 */
	public Time setMediaTimePosition(Time time) {
		// Compares Time references, not values, so an equal but distinct Time object still posts
		// an event; the test runs before setMediaTime because that call changes the player's time.
		boolean event = (time != m_Player.getMediaTime());
		m_Player.setMediaTime(time);

		if (event) {
			// The event carries the previous, current and target states and the media time read
			// after the set.
			m_EventManager.postMediaTimePositionChangedEvent(m_Player.getPreviousState(), 
					m_Player.getState(), m_Player.getTargetState(),m_Player.getMediaTime());
		}
		// Reads the time back from the player instead of echoing the argument, so callers see the
		// position actually reached.
		Time result = getMediaTimePosition();
		if (m_Debug) {
			BDJTrace.info("Wanted Time = " + time + ", result = "+ result);
		}
		return result;
	}
}
