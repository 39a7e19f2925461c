package siinfo;

import java.util.Calendar;

import javax.tv.service.SIManager;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleComponent;
import org.bluray.ti.TitleType;

/**
 * Title and playlist information. GPR 1: number of services. GPR 2: title 2 is a BD-J movie title (1), times 10 its
 * number of playlists, times 100000 plus the id of its second playlist. GPR 3: playlist 00001 as an SI element: its
 * play items times 100 plus the components of item 1, times 10 plus 1 if the first component is English AVC video.
 * GPR 4: 1 when playlist 00009 is DATA_UNAVAILABLE. GPR 5: update time of title 2 as yyyymmdd.
 */
public class SIXlet implements Xlet {
	private final RegisterAccess m_registers = RegisterAccess.getInstance();

	public void initXlet(XletContext context) {
	}

	public void startXlet() {
		try {
			SIManager si = SIManager.createInstance();
			// A null filter counts every service.
			m_registers.setGPR(1, si.filterServices(null).size());
			Title title = (Title) si.getService(new BDLocator("bd://2"));
			PlayList[] lists = title.getPlayLists();
			// Needs at least two playlists. A BD-J movie title with 3 playlists whose second has
			// id 2 gives (10 + 3) * 100000 + 2 = 1300002.
			m_registers.setGPR(2, ((title.getServiceType() == TitleType.BDJ_MOVIE ? 10 : 90) + lists.length) * 100000
					+ lists[1].getId());
			si.retrieveSIElement(new BDLocator("bd://PLAYLIST:00001"), new Requestor(3));
			si.retrieveSIElement(new BDLocator("bd://PLAYLIST:00009"), new Requestor(4));
			// The three requests are answered through listeners, each writing its own register.
			si.retrieveServiceDetails(title.getLocator(), new Requestor(5));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	private class Requestor implements SIRequestor {
		private final int m_gpr;

		Requestor(int gpr) {
			m_gpr = gpr;
		}

		public void notifySuccess(SIRetrievable[] result) {
			// PlayList results come from the playlist request; any other result is taken as
			// service details.
			if (result[0] instanceof PlayList) {
				PlayItem[] items = ((PlayList) result[0]).getPlayItems();
				// Index 1 is the second play item.
				TitleComponent video = (TitleComponent) items[1].getComponents()[0];
				boolean englishAvc = "eng".equals(video.getAssociatedLanguage())
						&& video.getCodingType() == org.bluray.ti.CodingType.MPEG4_AVC_VIDEO;
				// 3 items, 4 components in item 1 and English AVC video give (300 + 4) * 10 + 1 =
				// 3041.
				m_registers.setGPR(m_gpr, (items.length * 100 + items[1].getComponents().length) * 10 + (englishAvc ? 1 : 0));
			} else {
				Calendar date = Calendar.getInstance();
				date.setTime(((ServiceDetails) result[0]).getUpdateTime());
				// Calendar months count from 0, so 1 is added; the value is year * 10000 + month *
				// 100 + day.
				m_registers.setGPR(m_gpr, date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100
						+ date.get(Calendar.DAY_OF_MONTH));
			}
		}

		public void notifyFailure(SIRequestFailureType reason) {
			// Any other failure type writes 9.
			m_registers.setGPR(m_gpr, reason == SIRequestFailureType.DATA_UNAVAILABLE ? 1 : 9);
		}
	}
}
