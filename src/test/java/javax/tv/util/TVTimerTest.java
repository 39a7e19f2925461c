/*
 * Boots disc "tvtimer" once for the class, then reads the registers its Xlet writes to check that
 * a repeating timer fires once per period until it is descheduled, and that a timer descheduled
 * from its own listener fires no more.
 */
package javax.tv.util;

import static org.junit.Assert.assertEquals;

import bdhost.TestDisc;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.Test;

/** An Xlet (disc "tvtimer") schedules timers on the platform's TVTimer. */
public class TVTimerTest {
	@BeforeClass
	public static void boot() throws Exception {
		TestDisc.boot("tvtimer");
	}

	@Test
	public void repeatingTimerGoesOffOnItsPeriodUntilDescheduled() throws Exception {
		assertEquals(10, TestDisc.awaitGPR(1, 10));
		assertEquals("the 40 ms timer's three went off before the tenth 100 ms period", 3, RegisterAccess.getInstance().getGPR(2));
		// Waits long enough for several more periods, so a timer still scheduled would have raised
		// GPR 1 past 10.
		Thread.sleep(300);
		assertEquals("no event after deschedule", 10, RegisterAccess.getInstance().getGPR(1));
	}

	@Test
	public void irregularTimerDescheduledFromItsListenerStops() throws Exception {
		assertEquals(3, TestDisc.awaitGPR(3, 3));
		Thread.sleep(300);
		assertEquals(3, RegisterAccess.getInstance().getGPR(3));
	}
}
