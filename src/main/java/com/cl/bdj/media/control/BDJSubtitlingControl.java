/*
 * Implements the Blu-ray subtitling control for a playlist player by reading and writing subtitle
 * state through the shared media control helper. Most queries branch on the player state, acting
 * only in states 500 and 600. They also branch on whether PiP text subtitle streams are valid,
 * which decides whether helper selector 6 or 5 is used. Stream selection goes through the
 * inherited hook: it skips a number already selected, posts a MediaSelectFailedEvent when the
 * helper fails, and throws only in active states. Style reads and writes are checked against the
 * subtitle coding type only while the player is active.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.media.PlayListPlayer;
import com.cl.bdj.net.BDJBDLocator;
import com.cl.bdj.util.BDJTrace;

import org.bluray.media.StreamNotAvailableException;
import org.bluray.media.SubtitleStyleNotAvailableException;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.TextSubtitleNotAvailableException;
import org.bluray.net.BDLocator;
import org.bluray.ti.CodingType;
import org.davic.net.InvalidLocatorException;
import org.dvb.media.SubtitleListener;

/***
 * <p><b>SubtitlingControl</b><br />org.bluray.media.SubtitlingControlインタフェースを実装したクラス。</p>
 */
public class BDJSubtitlingControl extends StreamSelectImpl implements SubtitlingControl, ActiveControl {

	/** このインスタンス生成元 */
	private PlayListPlayer m_Player = null;

	/** メディア制御ヘルパ */
	private BDJMediaControlHelper m_mediaHelper = BDJMediaControlHelper.getInstance();

	/***
	 * コントラクタ
	 * @param controller PlayListPlayer 呼び出し元
	 * @param manager BDJMediaEventManager イベント管理ハンドラ
	 */
	public BDJSubtitlingControl(PlayListPlayer controller, BDJMediaEventManager manager) {
		super(controller, manager);
		// Kept as a PlayListPlayer because the state, playlist, play item and PiP scaling queries
		// below need that type.
		m_Player = controller;
	}
	/***
	 * <p><b>addSubtitleListener</b><br />字幕に関するイベントの通知を受けるリスナを登録する。</p>
	 * @param listener SubtitleListener 登録するリスナ
	 */
	public void addSubtitleListener(SubtitleListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}

		m_eventMgr.addSubtitleListener(listener);
	}
	/***
	 * <p><b>getCurrentStreamNumber</b><br />現在選択されている字幕ストリーム番号を返す。</p>
	 * <p>Prefetched/Started状態で、ストリーム番号が1-255の場合のみその番号を返す。それ以外では4095を返す。</p>
	 * @return int ストリーム番号
	 */
	public int getCurrentStreamNumber() {
		// Starts at 4095, the same value hookGetDefaultLanguageNum returns, so any state other
		// than 500 and 600 falls back to it.
		int streamNum = 4095;
		int state = m_Player.getState();
		switch (state) {
		case 500:
		case 600:
			// Selector 6 is used only when PiP text subtitles are valid and PiP scaling is off;
			// hookSelectStream uses the same test, so reads and selections address the same stream
			// set.
			if ((m_mediaHelper.getPiPPGtextSTStreamValid()) && (!m_Player.isPiPScalingValid())) {
				streamNum = m_mediaHelper.getCurrentStreamNumber(6);
			} else {
				streamNum = m_mediaHelper.getCurrentStreamNumber(5);
			}
			// Example: a helper result of 0 or 300 is replaced by 4095, while 12 is returned
			// unchanged.
			if ((1 > streamNum) || (streamNum > 255)) {
				streamNum = 4095;
			}
			break;
		default:
			streamNum = 4095;
			break;
		}
		return streamNum;
	}
	/***
	 * <p><b>getCurrentSubtitleType</b><br />現在表示している字幕のタイプを返す。</p>
	 * <p>Started状態で字幕表示中の場合のみ判別し、それ以外ではnullを返す。</p>
	 * @return CodingType 字幕コーディングタイプ
	 */
	public CodingType getCurrentSubtitleType() {
		CodingType type = null;
		int state = m_Player.getState();
		switch (state) {
		// Only state 600 is considered here, whereas getCurrentStreamNumber also accepts 500.
		case 600:
			if (isSubtitlingOn()) {
				type = getSubtitleType();
			}
			break;
		default:
			break;
		}

		if (m_Debug) {
			BDJTrace.info("CodingType = " + type);
		}
		return type;
	}
	/***
	 * <p><b>getSubtitleStyle</b><br />テキスト字幕の現在のユーザスタイル番号を返す。</p>
	 * <p>例外はPrefetched(プレイリスト読込中)またはStarted状態のときのみ送出する。</p>
	 * @return int 文字字幕スタイル番号
	 * @throws TextSubtitleNotAvailableException 再生中の字幕がテキスト字幕でない場合
	 * @throws SubtitleStyleNotAvailableException スタイルが取得できない場合
	 */
	public int getSubtitleStyle() throws TextSubtitleNotAvailableException,
			SubtitleStyleNotAvailableException {
		int style;
		int state = m_Player.getState();
		boolean active = false;
		// active is true in state 600, and in state 500 only while
		// PlayListPlayer.PrefetchedPlaylistLoading is set; it gates both exceptions below.
		if (500 == state) {
			if (PlayListPlayer.PrefetchedPlaylistLoading) {
				active = true;
			}
		} else if (state == 600) {
			active = true;
		}

		/*
		 * TextSubtitleNotAvailableExceptionは、
		 * Prefetched中またはStarted中のみ評価する
		 */
		if ((active) && (CodingType.TEXT_SUBTITLE != getCurrentSubtitleType())) {
			if (m_Debug) {
				BDJTrace.info("TextSubtitleNotAvailableException");
			}
			throw new TextSubtitleNotAvailableException();
		}
		style = m_mediaHelper.getCurrenrUserStyle();
		// The helper value 1048575 is treated as no style available; when not active it is
		// returned to the caller as is instead of throwing.
		if (1048575 == style) {
			if (m_Debug) {
				BDJTrace.info("SubtitleStyleNotAvailableException");
			}
			/*
			 * SubtitleStyleNotAvailableExceptionは、
			 * Prefetched時か、Started時のみthrowする
			 */
			if (active) {
				throw new SubtitleStyleNotAvailableException();
			}
		}
		if (m_Debug) {
			BDJTrace.info("Style = " + style);
		}
		return style;
	}
	/***
	 * <p><b>isPipSubtitleMode</b><br />signals whether the player is in Picture in Picture(PiP) subtitle mode or
	 * not.</p>
	 * @return boolean PiP字幕モード
	 */
	public boolean isPipSubtitleMode() {
		boolean pipSt = m_mediaHelper.getPiPPGtextSTStreamValid();
		if (m_Debug) {
			BDJTrace.info("isPipSubtitleMode = " + pipSt);
		}
		return pipSt;
	}
	/***
	 * <p><b>isSubtitlingOn</b><br />字幕の表示状態を返す。</p>
	 */
	public boolean isSubtitlingOn() {
		boolean pgSt = m_mediaHelper.getSTStreamState();
		if (m_Debug) {
			BDJTrace.info("isSubtitlingOn = " + pgSt);
		}
		return pgSt;
	}
	/***
	 * <p><b>removeSubtitleListener</b><br />指定したリスナをイベントの通知先から削除する。</p>
	 * @param listener SubtitleListener 削除するリスナ
	 */
	public void removeSubtitleListener(SubtitleListener listener) {
		if (m_Debug || RegistryHelper.isTraceListener()) {
			BDJTrace.info("Listener: " + listener);
		}
		m_eventMgr.removeSubtitleListener(listener);
	}
	/***
	 * <p><b>selectSubtitle</b><br />指定したストリーム番号の字幕を選択する。選択できない場合は
	 * MediaSelectFailedEventが配信される。</p>
	 * @param streamNumber int ストリーム番号
	 * @throws StreamNotAvailableException Prefetched(プレイリスト読込中)またはStarted状態で選択に失敗した場合
	 */
	public void selectSubtitle(int streamNumber)
			throws StreamNotAvailableException {
		if (m_Debug) {
			BDJTrace.info("selectSubtitle " + streamNumber);
		}
		hookSelectStream(streamNumber, false);
	}
	/***
	 * <p><b>setPipSubtitleMode</b><br />PiP字幕モードを設定する。</p>
	 * @param pipSubtitle if true,enable PiP subtitle mode.false,disable PiP subtitle mode.
	 * @return boolean 指定された値
	 */
	public boolean setPipSubtitleMode(boolean pipSubtitle) {
		// A failing helper result is only traced, and the requested value is returned whatever the
		// outcome.
		int ret = m_mediaHelper.setPiPPGtextSTStreamValid(pipSubtitle);
		if (!MediaErrorHandler.isSucceeded(ret)) {
			MediaErrorHandler.errorTrace(ret);
		}
		if (m_Debug) {
			BDJTrace.info("setPipSubtitleMode = " + pipSubtitle + ", result = " + pipSubtitle);
		}
		return pipSubtitle;
	}
	/***
	 * <p><b>setSubtitleStyle</b><br />再生中のテキスト字幕のユーザスタイルを選択する。</p>
	 * <p>1-25, 255以外の番号は常にSubtitleStyleNotAvailableExceptionとなる。それ以外の例外は
	 * Prefetched(プレイリスト読込中)またはStarted状態のときのみ送出する。</p>
	 * @param style int 文字字幕スタイル番号: 1-25, 255
	 * @throws SubtitleStyleNotAvailableException 指定した字幕スタイルが用いられない場合
	 * @throws TextSubtitleNotAvailableException 再生中の字幕がテキスト字幕でない場合
	 */
	public void setSubtitleStyle(int style)
			throws TextSubtitleNotAvailableException,
			SubtitleStyleNotAvailableException {
		BDJTrace.info("setSubtitleStyle = " + style);
		// Accepts 1 to 25 and 255; for example 0 or 26 reach the else branch and always throw,
		// regardless of player state.
		if ((1 <= style) && ((style <= 25) || (style == 255))) {
			int state = m_Player.getState();
			boolean active = false;
			if (500 == state) {
				if (PlayListPlayer.PrefetchedPlaylistLoading) {
					active = true;
				}
			} else if (state == 600) {
				active = true;
			}
			// 再生中のみ、字幕タイプとスタイル数を検証する
			if (active) {
				// Calls getSubtitleType directly, so this check does not depend on subtitling
				// being shown, unlike getSubtitleStyle.
				if (CodingType.TEXT_SUBTITLE != getSubtitleType()) {
					if (m_Debug) {
						BDJTrace.info("TextSubtitleNotAvailableException");
					}
					throw new TextSubtitleNotAvailableException();
				}
				int maxStyle = m_mediaHelper.getNumberOfUserStyles();
				// Example: with 4 user styles, style 5 is rejected, and so is 255 because 255 > 4;
				// a count of 1048575 rejects every style.
				if ((style > maxStyle)
						|| (maxStyle == 1048575)) {
					if (m_Debug) {
						BDJTrace.info("SubtitleStyleNotAvailableException");
					}
					throw new SubtitleStyleNotAvailableException();
				}
			}

			// In inactive states this is reached without the type or count checks, and a failed
			// selection is then only traced in debug.
			int ret = m_mediaHelper.selectUserStyle(style);

			if (!MediaErrorHandler.isSucceeded(ret)) {
				if (m_Debug) {
					BDJTrace.info("SubtitleStyleNotAvailableException");
				}
				if (active) {
					throw new SubtitleStyleNotAvailableException();
				}
			}
		} else {
			throw new SubtitleStyleNotAvailableException();
		}
	}

	/***
	 * <p><b>setSubtitling</b><br />字幕を表示または非表示にする。</p>
	 * @param subtitling boolean 表示する場合true
	 * @return boolean 変更前の字幕表示状態
	 */
	public boolean setSubtitling(boolean subtitling) {
		// Read before the change so the caller receives the previous display state; a failed set
		// is only traced.
		boolean prevState = isSubtitlingOn();

		int ret = m_mediaHelper.setPGtextSTStreamState(subtitling);
		if (!MediaErrorHandler.isSucceeded(ret)) {
			MediaErrorHandler.errorTrace(ret);
		}
		if (m_Debug) {
			BDJTrace.info("setSubtitling = " + subtitling + ", return = " + prevState);
		}
		return prevState;
	}
	/***
	 * <p><b>getSubtitleType</b><br />現在の字幕ストリームのCodingTypeを返す。判別できない場合はnullを返す。</p>
	 * @return CodingType
	 */
	private CodingType getSubtitleType() {
		CodingType type = null;
		// The current playlist ID and play item are passed so the helper reports the type of the
		// stream now playing.
		int st = m_Player.getCurrentPlayListID();
		int mainSt = m_Player.getCurrentPlayItem();

		int streamType;
		// Same selector choice as getCurrentStreamNumber, written as its negation: 5 unless PiP
		// text subtitles are valid and PiP scaling is off.
		if (!m_mediaHelper.getPiPPGtextSTStreamValid() || m_Player.isPiPScalingValid()) {
			streamType = m_mediaHelper.getCurrentSTStreamType(
					5, st, mainSt);
		} else {
			streamType = m_mediaHelper.getCurrentSTStreamType(
					6, st, mainSt);
		}

		// Helper type 1 maps to PRESENTATION_GRAPHICS and 2 to TEXT_SUBTITLE; any other value
		// leaves null.
		if (streamType == 1) {
			type = CodingType.PRESENTATION_GRAPHICS;
		} else if (streamType == 2) {
			type = CodingType.TEXT_SUBTITLE;
		}
		if (m_Debug) {
			BDJTrace.info("CodingType = " + type);
		}
		return type;
	}
	@Override
	protected String[] getSelectableStreamLauguages(int playlistId,
			int playItemId) {
		// Only the PiP validity flag picks selector 6 here, with no PiP scaling check.
		if (m_mediaHelper.getPiPPGtextSTStreamValid()) {
			return m_mediaHelper.getStreamLanguages(6, playlistId, playItemId);
		}
		return m_mediaHelper.getStreamLanguages(5, playlistId, playItemId);
	}
	@Override
	protected int getSelectableStreamNumbers(int playlistId, int playItemId) {
		return m_mediaHelper.getNumberOfStreams(m_mediaHelper.getPiPPGtextSTStreamValid() ? 6 : 5, playlistId, playItemId);
	}
	/**
	 * Tests PiP validity together with the helper's PiP display flag, which differs from the test
	 * getSelectableStreamNumbers uses.
	 */
	protected int getAvailableStreamNumbers(int playlistId, int playItemId) {
		// PiP字幕が有効かつPiP表示中の場合はセカンダリのストリーム数を返す
		if ((BDJMediaControlHelper.getInstance().getPiPPGtextSTStreamValid())
				&& (BDJMediaControlHelper.getInstance().getPiPDisplay())) {
			return m_mediaHelper.getNumberOfStreams(6, playlistId, playItemId);
		}
		return m_mediaHelper.getNumberOfStreams(5, playlistId, playItemId);
	}
	@Override
	protected int hookGetDefaultLanguageNum() {
		/*
		 * 4095: 字幕なし
		 */
		return 4095;
	}
	@Override
	protected String hookGetLanguageFromNum(int streamNum) {
		String language = m_mediaHelper.getSTStreamLanguage(streamNum);
		// A missing language is returned as an empty string, so callers never receive null.
		if (null == language) {
			return "";
		}
		return language;
	}
	@Override
	protected void hookSelectStream(int streamNum, boolean doEvent)
			throws StreamNotAvailableException {
		// 選択済みであれば、何もしない
		if (getCurrentStreamNumber() == streamNum) {
			return;
		}

		int ret;
		// PiP字幕が有効かつPiPスケーリングが無効であればセカンダリを選択
		if ((m_mediaHelper.getPiPPGtextSTStreamValid())
				&& (!m_Player.isPiPScalingValid())) {
			ret = m_mediaHelper.selectStream(
					6, streamNum);
		} else {
			ret = m_mediaHelper.selectStream(
					5, streamNum);
		}

		try {
			// On a failed selection the event is posted in every state, and the exception follows
			// only in state 600, or in 500 while the prefetched playlist is loading.
			if (!MediaErrorHandler.isSucceeded(ret)) {
				int state = m_Player.getState();
				boolean insteadException = false;

				if (600 == state) {
					insteadException = true;
				} else if (PlayListPlayer.PrefetchedPlaylistLoading) {
					if (500 == state) {
						insteadException = true;
					}
				}

				// The failure event carries the current locator with the requested PG/text stream
				// number set on it.
				BDJBDLocator loc = new BDJBDLocator(m_Player.getCurrentLocator(true));
				loc.setPGTextStream(streamNum);
				m_eventMgr
						.postMediaSelectFailedEvent(new BDLocator[] { loc });
				if (insteadException){
					throw new StreamNotAvailableException();
				}
			}
		} catch (InvalidLocatorException e) {
			// If the locator cannot be built, neither the event nor the exception is produced;
			// only the stack is traced.
			BDJTrace.printStack(e.getStackTrace());
		}
	}
}
