/*
 * Launches the app through its manifest and checks its first screen: the shipped settings, SD-card
 * overrides, the login answer in slot 0, and the exit dialog for each start-up failure.
 * GameInterface is set before a start to say how the login goes, and it is reset to a failed login
 * after each test.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.ViewGroup;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import dfw.ifast.dfwface;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void notLoggedIn() {
		GameInterface.answer(0, null, true, BillingResult.FAILED);
	}

	@Test
	public void startShowsTheGameWithTheShippedSettingsAndLogsIn() throws Exception {
		File sd = Host.mount(100);
		card0320 app = Host.start();

		ViewGroup content = app.findViewById(android.R.id.content);
		// The first child of the content view is the game surface, and its key_back flag is set.
		assertTrue(((Cocos2dxGLSurfaceView) content.getChildAt(0)).key_back);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The shipped settings give version 1, and the config is saved as serverconfig_down.txt in
		// the card0320 folder.
		assertEquals("1", dfwface.mUpdateManager.serverconfig_assets_ver);
		assertTrue(new File(sd, "card0320/serverconfig_down.txt").exists());
		// With the default failing login, slot 0 starts with -1.
		assertEquals(-1, Host.slot(0)[0]);
	}

	@Test
	public void theSdCardsSettingsWinAndTheLoginAnswerReachesTheGame() throws Exception {
		Host.mount(100);
		// A card0320serverconfig_test.txt at the SD root overrides the shipped settings, here
		// raising the version to 7.
		Host.put("card0320serverconfig_test.txt", "gamename=card0320\r\ngamever=7\r\ngamesover=1\r\nwebupdate=\r\n");
		GameInterface.answer(1, "2345", true, BillingResult.FAILED);
		Host.start();
		assertEquals("7", dfwface.mUpdateManager.serverconfig_assets_ver);
		// A successful login with 2345 puts 1234500000 in slot 0. When the stub's third argument
		// is false, the next start leaves -19770109, 1, 1, 0.
		assertEquals(1234500000, Host.slot(0)[0]);

		GameInterface.answer(0, null, false, BillingResult.FAILED);
		Host.start();
		assertArrayEquals(new int[] {-19770109, 1, 1, 0}, Host.slot(0));
	}

	@Test
	public void withoutAnSdCardSpaceOrTheWebConfigTheExitDialogShows() throws Exception {
		Host.mount(100);
		// Each case starts the app afresh and must end on the untitled exit dialog; with no SD
		// card, the message is empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertExitDialog(Host.start(), "");

		// With only 4 MB free, the message is the SD path.
		File sd = Host.mount(4);
		assertExitDialog(Host.start(), sd.toString());

		// The web config points at port 1, where the tests serve nothing. With 20 MB free the
		// message is still the SD path, and with 100 MB it is empty.
		String webConfig = "gamename=card0320\r\ngamever=1\r\nwebupdate=http://127.0.0.1:1/serverconfig.txt\r\n";
		Host.mount(20);
		Host.put("card0320serverconfig_test.txt", webConfig);
		assertExitDialog(Host.start(), sd.toString());

		Host.mount(100);
		Host.put("card0320serverconfig_test.txt", webConfig);
		assertExitDialog(Host.start(), "");
	}

	/**
	 * Only the latest dialog is checked: it must be showing, with an empty title and the given
	 * message.
	 */
	static void assertExitDialog(card0320 app, String message) {
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("", shadowOf(exit).getTitle().toString());
		assertEquals(message, shadowOf(exit).getMessage().toString());
	}
}
