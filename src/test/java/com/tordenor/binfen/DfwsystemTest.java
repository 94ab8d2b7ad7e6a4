/*
 * Drives dfwsystem against a shadowed Android environment. It covers server-config getters, the
 * run path, debug, log and message files, the recharge and exit dialogs, toasts, browser launch,
 * connectivity, storage and string helpers. Before each test, the SD card is emptied and the
 * dfw/game7 folder is made. A fresh dfwsystem is created, and dfwio.main and dfwio.mHandler are
 * pointed at a new activity and the main looper, so calls that need an activity or post to the
 * main thread have one.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;
import dfw.ifast.dfwsystem;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DfwsystemTest {

	dfwsystem system;
	Activity activity;

	/**
	 * The game7 folder is made here so that game 7's debug and log files have a folder to be
	 * written in.
	 */
	@Before
	public void mount() throws Exception {
		Host.mount(100);
		new File(Host.sd, "dfw/game7").mkdirs();
		system = new dfwsystem();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dfwio.main = activity;
		dfwio.mHandler = new Handler(Looper.getMainLooper());
	}

	@Test
	public void serverConfigGettersReadTheirKeys() throws Exception {
		// The config is CRLF-separated key=value lines, and the last comma field of a game's entry
		// is its version.
		Host.put("dfw/serverconfig.txt", "asp_login=L\r\nifastvermin=1\r\nifastvermax=2\r\ngame7=a,b,c,5\r\nwebip=w\r\n");
		system.loadserverconfig();
		assertEquals("L", system.get_asp_login());
		assertEquals("1", system.get_ifastvermin());
		assertEquals("2", system.get_ifastvermax());
		assertEquals("a,b,c,5", system.get_gameidconfig(7));
		// The version is the trailing number of game7's value, 5; a game with no entry gives -1.
		assertEquals(5, system.get_zyxver(7));
		assertEquals(-1, system.get_zyxver(8));
		assertEquals("w", system.get_webip());
		// A key absent from the config reads as an empty string.
		assertEquals("", system.get_testip());
	}

	@Test
	public void theRunPathGivesTheGameIdAndGameFilesAreKept() throws Exception {
		Host.put("dfw/run.txt", "/mnt/sdcard/ifast/game7/a.so");
		// The id is taken from the game folder in the run path, so game7 gives 7; a path too short
		// to hold one gives "0".
		assertEquals("7", system.get_gameid_run());
		assertEquals("0", system.get_gameid_run("/short/path"));

		Host.put("dfw/game7/debug.txt", "");
		system.save_sodebug("x", 7);
		system.save_sodebug("y", 7);
		// Each save appends CRLF and the text, so an empty file gains two lines.
		assertEquals("\r\nx\r\ny", system.load_sodebug(7));
		system.save_solog("z", 7);
		// No log file existed, so the loaded text starts with NO FILE before the appended line.
		assertEquals("NO FILE\r\nz", system.load_solog(7));
		dfwio.runzyxid = 7;
		system.save_somgs("a");
		system.save_somgs("b");
		// Messages are not appended: the second save replaces the first.
		assertEquals("b", system.load_somgs());
	}

	@Test
	public void theRechargeDialogsButtonsAnswerTheGame() {
		card0320.loaddll();
		int[] request = {1, 5, 2, 3};
		System.arraycopy(request, 0, dfwface.memr2, 0, 4);
		int[][] answers = {{AlertDialog.BUTTON_NEUTRAL, -1}, {AlertDialog.BUTTON_POSITIVE, 1}, {AlertDialog.BUTTON_NEGATIVE, -2}};
		// Each button is clicked on a fresh dialog. Afterwards, slot 2's first value holds that
		// button's answer (-1, 1 or -2) and showchongz is back to 0.
		for (int[] answer : answers) {
			dfwio.showchongz = 1;
			system.chongzhi_msg(activity, "t", "m");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog can't be cancelled, so only a button ends it.
			assertFalse(shadowOf(dialog).isCancelable());
			dialog.getButton(answer[0]).performClick();
			// Idling lets the main-thread work posted by the click finish before slot 2 is read.
			Host.idle();
			assertEquals(answer[1], Host.slot(2)[0]);
			assertEquals(0, dfwio.showchongz);
		}

		// The exit dialog sets dfwio.exit to 1 and, like the recharge dialog, can't be cancelled.
		system.exit_msg(activity, "", "bye");
		assertEquals(1, dfwio.exit);
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
	}

	@Test
	public void toastsWebAndDeviceStateAreShown() {
		system.showmessage(activity, "a");
		assertEquals("a", ShadowToast.getTextOfLatestToast());
		// showmessage_t shows its toast through posted work, so the main looper is idled before
		// checking.
		system.showmessage_t("b");
		Host.idle();
		assertEquals("b", ShadowToast.getTextOfLatestToast());

		system.showweb(activity, "http://x.cn");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://x.cn", web.getDataString());
		// The browser intent names the stock browser activity by class.
		assertEquals("com.android.browser.BrowserActivity", web.getComponent().getClassName());

		assertTrue(system.isConn(activity));
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isConn reports false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(system.isConn(activity));

		assertTrue(system.haveSD());
		// Host.mount registered 100 MB free, so the available size is 100 * 1024 * 1024 bytes.
		assertEquals(100L * 1024 * 1024, system.getAvailaleSize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(system.haveSD());
	}

	@Test
	public void textHelpersConvertAndReplace() {
		assertEquals(12, system.strtointdef("12", 0));
		assertEquals(3, system.strtointdef("x", 3));
		assertEquals(3, system.strtointdef(null, 3));
		// Text that overflows int falls back to the default, just like non-numbers and null.
		assertEquals(3, system.strtointdef("99999999999", 3));
		assertEquals("a/b/c", dfwsystem.replace("a.b.c", ".", "/"));
		assertNull(dfwsystem.replace(null, ".", "/"));
		assertEquals("中", system.chargesay("中", "GBK", "GBK"));
		// An unknown charset name yields "nil" instead of throwing.
		assertEquals("nil", system.chargesay("中", "no-such", "GBK"));
	}
}
