/*
 * Checks dfwio's static event slots, its GBK trimming and its per-game SD paths, each test
 * starting from an emptied SD card mounted by Host.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import dfw.ifast.dfwio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DfwioTest {

	@Before
	public void mount() throws Exception {
		Host.mount(100);
	}

	@Test
	public void eventSlotsHoldTheirMessages() {
		assertNull(dfwio.getuievent_msg());
		dfwio.setuievent_msg(3, "m");
		assertEquals("m", dfwio.getuievent_msg());
		// Setting a UI message records its code in uievent_last, while getuievent still returns 0.
		assertEquals(0, dfwio.getuievent());
		assertEquals(3, dfwio.uievent_last);
		assertNull(dfwio.getthreadevent_msg());

		dfwio.javaqh = 5;
		assertEquals(5, dfwio.get_javaqh());
		// get_javaqh hands out the pending value once and then reports -1.
		assertEquals(-1, dfwio.get_javaqh());
	}

	@Test
	public void gbkTextIsTrimmedAndSdPathsArePerGame() throws Exception {
		// GBK bytes are decoded and trimmed of their surrounding spaces.
		assertEquals("中文", dfwio.getutf8string(" 中文 ".getBytes("GBK")));
		assertEquals("a", dfwio.getutf8string2(" a "));

		String sd = Host.sd + "/dfw/";
		dfwio.runzyxid = 3;
		assertEquals(sd + "game7/debug.txt", dfwio.sdpathdebug(7));
		// A game id of -1 falls back to runzyxid, here 3, so the path uses game3.
		assertEquals(sd + "game3/log.txt", dfwio.sdpathlog(-1));
		assertEquals(sd + "game3/msg.txt", dfwio.sdpathmsg(-1));

		assertTrue(dfwio.isMoutedSD());
		// Once the shadow storage is marked removed, the mount check turns false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(dfwio.isMoutedSD());
	}
}
