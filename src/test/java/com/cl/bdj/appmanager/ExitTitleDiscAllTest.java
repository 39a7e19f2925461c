package com.cl.bdj.appmanager;

import static org.junit.Assert.assertEquals;

import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.main.BDJCFacade;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * A title change ends only the title-bound Xlet, the end of the disc the disc-bound ones (the video planes go
 * off while a disc-unbound Xlet stays), exitAll the rest, and BD-J shuts down. It also covers the database event,
 * which the title change sends.
 */
public class ExitTitleDiscAllTest {
	@Test
	public void eachExitEndsTheXletsOfItsBinding() throws Exception {
		Main host = TestDisc.boot("exits");
		// App ids 1 to 3 report their start in GPR 71 to 73.
		for (int aid = 1; aid <= 3; aid++) {
			assertEquals("started " + aid, 1, TestDisc.awaitGPR(70 + aid, 1));
		}
		assertEquals(3, BDJCFacade.executeCommand(4, null));
		RegisterAccess r = RegisterAccess.getInstance();

		host.command("title 2");
		assertEquals("title-bound ended", 1, r.getGPR(61));
		// App 4 starts in the new title in place of the title-bound one, so the count stays at 3.
		assertEquals("started 4", 1, TestDisc.awaitGPR(74, 1));
		assertEquals(3, BDJCFacade.executeCommand(4, null));
		// The product is 1 only when both registers hold 1; both are waited for.
		assertEquals("the survivors hear of the new database", 1, TestDisc.awaitGPR(92, 1) * TestDisc.awaitGPR(93, 1));

		BDJCFacade.executeCommand(2, null);
		// Read without waiting: after command 2 returns, both Xlets must have ended.
		assertEquals("disc-bound ended, title-bound too", 1, r.getGPR(63) * r.getGPR(64));
		// One bit for each video plane, by its plane index.
		int videoPlanes = (1 << BDJPlaneControlHelper.BDJ_PLANE_PRIMARYVIDEO)
				| (1 << BDJPlaneControlHelper.BDJ_PLANE_SECONDARYVIDEO);
		assertEquals("video planes off", videoPlanes, host.getPlayer().getInactivatedPlanes());
		// Only the disc-unbound Xlet is left.
		assertEquals(1, BDJCFacade.executeCommand(4, null));

		BDJCFacade.executeCommand(1, null);
		assertEquals("disc-unbound ended", 1, r.getGPR(62));
		assertEquals(0, BDJCFacade.executeCommand(4, null));
		// The product is 1 only when GPR 72 and 73 both still hold 1.
		assertEquals("the survivors were not started again", 1, r.getGPR(72) * r.getGPR(73));

		// Command 23 counts the user threads still alive; 0 means BD-J left none.
		assertEquals("every user thread stopped", 0, BDJCFacade.executeCommand(23, null));
	}
}
