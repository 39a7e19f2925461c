package com.cl.bdj.titleinfo;

import static org.junit.Assert.assertEquals;

import bdhost.DiscSigner;
import bdhost.Main;
import bdhost.TestDisc;

import com.cl.bdj.main.BDJCFacade;

import java.io.File;
import java.nio.file.Files;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

/**
 * A signed Xlet whose permission request file grants servicesel selects title 2 through its TitleContext;
 * the player changes the title (commands 3 and 5) and plays the playlist that the selection named, the Xlet survives
 * (title-unbound, signalled in title 2) and hears NormalContentEvent. A title that is not on the disc fails with
 * SelectionFailedEvent; an unsigned Xlet may not select. A selection of title 3's playlist 00002 plays it though the
 * selecting Xlet ends in that title change.
 */
public class TitleSelectionImpTest {
	@Test
	public void xletSelectsAnotherTitle() throws Exception {
		// The disc is signed so that the Xlet's permission request file applies; the unsigned Xlet
		// on the same disc is refused, as GPR 3 shows.
		File disc = new DiscSigner("CN=Disc Root, O=Test.7fff0001, C=US").makeDisc("titleselect");
		Main host = Main.start(disc, Files.createTempDirectory("bdj-work").toFile());
		assertEquals("the unsigned Xlet is refused", 1, TestDisc.awaitGPR(3, 1));
		assertEquals("title 9: SelectionFailedEvent", 1, TestDisc.awaitGPR(1, 1));
		assertEquals("title 2: NormalContentEvent, title 2 presented", 2, TestDisc.awaitGPR(2, 2));
		assertEquals("the player plays title 2", 2, host.getPlayer().getTitle());
		// PSR 6 must hold the playlist named by the selection.
		assertEquals("with the playlist that the selection named", 3, host.getPlayer().getPSRs()[6]);
		assertEquals("both Xlets go on in title 2", 2, BDJCFacade.executeCommand(4, null));
		// Writing GPR 4 from the host starts the next step on the Xlet's side, the selection in
		// title 3.
		RegisterAccess.getInstance().setGPR(4, 1);
		// The title change is asynchronous, so poll PSR 6 for up to 5 s (50 × 100 ms).
		for (int i = 0; i < 50 && 2 != host.getPlayer().getPSRs()[6]; i++) {
			Thread.sleep(100);
		}
		assertEquals("title 3, while the selecting Xlet ends: the named playlist", 2, host.getPlayer().getPSRs()[6]);
	}
}
