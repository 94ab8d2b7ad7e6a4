/*
 * Starts the app once under settings given as system properties and prints what the user would
 * see. start.freemb sets the free space, and start.files names a folder whose files are copied to
 * the SD card root. start.request is a comma-separated four-int request sent as the game sends
 * one. The test then prints the latest dialog, or the content view's first child if there is none,
 * plus the last toast, the next started intent and slots 0 and 2.
 */
package com.tordenor.binfen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start command of the README: not part of the plain test run. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		File sd = Host.mount(Integer.getInteger("start.freemb", 100));
		String files = System.getProperty("start.files", "");
		if (files.length() > 0) {
			// Files.copy refuses an existing target, but Host.mount has just emptied the card.
			for (File f : new File(files).listFiles()) Files.copy(f.toPath(), new File(sd, f.getName()).toPath());
		}
		card0320 app = Host.start();
		String request = System.getProperty("start.request", "");
		if (request.length() > 0) {
			String[] r = request.split(",");
			// Exactly four values are read: extra ones are ignored, and fewer throw.
			Host.request(Integer.parseInt(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3]));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) System.out.println("screen: " + ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
		else System.out.println("dialog: \"" + shadowOf(dialog).getTitle() + "\" \"" + shadowOf(dialog).getMessage() + "\" ["
				+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("intent: " + (started == null ? null : started.toUri(0)));
		System.out.println("slot 0: " + Arrays.toString(Host.slot(0)) + "  slot 2: " + Arrays.toString(Host.slot(2)));
	}
}
