/*
 * Tests the update path against a local HTTP server. The SD config names the served web config,
 * whose gamever and gamesover decide whether an update prompt shows, and the prompt's negative
 * button starts the download. An app update ends in an install intent for the downloaded APK. A
 * library update saves libgame under the new version, and the file is moved into place at the next
 * start. The server is stopped after each test and before each restart.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import dfw.ifast.dfwface;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	HttpServer server;
	/**
	 * The server reads pages at request time, so entries put after it starts are still served.
	 */
	Map<String, byte[]> pages = new HashMap<String, byte[]>();

	@After
	public void stop() {
		if (server != null) server.stop(0);
	}

	/** Serves a web config with these versions, names it on the SD card and starts the app. */
	card0320 startWithWebConfig(String gamever, String gamesover) throws Exception {
		Host.mount(100);
		// Stops a server left from an earlier call in the same test, so each start gets a fresh
		// port and config.
		stop();
		server = Host.serve(pages);
		String web = "gamename=card0320\r\ngamever=" + gamever + "\r\ngamesover=" + gamesover
				+ "\r\ngamechongzhi=10086\r\nwebupdate=" + Host.url(server, "/serverconfig.txt")
				+ "\r\ngameapk=" + Host.url(server, "/game.apk") + "\r\ngameso=" + Host.url(server, "/libgame.so") + "\r\n";
		pages.put("/serverconfig.txt", web.getBytes("GBK"));
		// The local config says version 1 for both the app and the library and points at the web
		// config, so only the served versions decide.
		Host.put("card0320serverconfig_test.txt", "gamename=card0320\r\ngamever=1\r\ngamesover=1\r\nwebupdate="
				+ Host.url(server, "/serverconfig.txt") + "\r\n");
		return Host.start();
	}

	static Dialog clickUpdate() {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The update prompt's negative button starts the download, and the method returns the
		// download dialog.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		return dfwface.mUpdateManager.downloadDialog;
	}

	@Test
	public void theWebConfigIsSavedAndItsVersionsDecide() throws Exception {
		startWithWebConfig("1", "1");
		// The web config is saved under card0320 even when the versions match and no prompt
		// appears.
		assertTrue(new File(Host.sd, "card0320/serverconfig.txt").exists());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		startWithWebConfig("2", "1");
		// The title ends with the local and served versions: (1/2) for the app, (1/3) for the
		// library.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().endsWith("(1/2)"));

		startWithWebConfig("1", "3");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().endsWith("(1/3)"));
	}

	@Test
	public void theAppUpdateDownloadsTheApkAndAsksToInstallIt() throws Exception {
		// The APK body is 300000 bytes, and the progress bar is later checked to be above zero.
		byte[] apk = new byte[300000];
		pages.put("/game.apk", apk);
		final card0320 app = startWithWebConfig("2", "1");
		clickUpdate();
		assertTrue(Host.until(() -> shadowOf(app).peekNextStartedActivity() != null));

		Intent install = shadowOf(app).getNextStartedActivity();
		// The APK is saved under a fixed name on the SD root, and the install intent points at it
		// as a file URI.
		File saved = new File(Host.sd, "ifasttest123456789.apk");
		assertEquals("file://" + saved, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.length, saved.length());
		assertTrue(dfwface.mUpdateManager.mProgress.getProgress() > 0);
		// After an app update the recorded library version is 0, and the next start takes it as
		// the run version.
		assertEquals("0", dfwface.getso_ver("ver.txt"));

		Host.start();
		assertEquals("0", dfwface.serverconfig_run_sover);
	}

	@Test
	public void theGameLibraryUpdateIsLoadedAtTheNextStart() throws Exception {
		// The real library is read from java.library.path and served, so the saved copy can be
		// compared byte for byte.
		byte[] library = Files.readAllBytes(new File(System.getProperty("java.library.path"), "libgame.so").toPath());
		pages.put("/libgame.so", library);
		final card0320 app = startWithWebConfig("1", "3");
		final Dialog download = clickUpdate();
		// The wait lasts until the version file says 3 and a dialog other than the download dialog
		// is latest.
		assertTrue(Host.until(() -> dfwface.getso_ver("ver.txt").equals("3")
				&& ShadowAlertDialog.getLatestAlertDialog() != download));
		assertArrayEquals(library, Files.readAllBytes(app.getFileStreamPath("libgame3.so").toPath()));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());

		Host.start();
		// At the next start libgame3.so has been moved to libgame.so, and no new dialog appears.
		assertFalse(app.getFileStreamPath("libgame3.so").exists());
		assertTrue(app.getFileStreamPath("libgame.so").exists());
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}
}
