/*
 * Exercises dfwface's file helpers on an emptied temporary SD card, and its library-version and
 * library-path helpers inside a Robolectric activity. The version test sets dfwio.main to a built
 * activity before any version call.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DfwfaceTest {

	@Test
	public void filesAreSavedReadCopiedMovedAndDeleted() throws Exception {
		String sd = Host.mount(100) + "/";
		// The text is saved as GBK, then read back with an empty charset name, and the test
		// expects the same text.
		assertEquals(0, dfwface.savefile("中文", sd + "a.txt", "GBK"));
		assertEquals("中文", dfwface.readfile(sd + "a.txt", ""));
		assertTrue(dfwface.copyFile(sd + "a.txt", sd + "b.txt"));
		dfwface.moveFile(sd + "b.txt", sd + "c.txt");
		assertFalse(new File(sd + "b.txt").exists());
		assertEquals("中文", dfwface.readfile(sd + "c.txt", "GBK"));
		dfwface.delFile(sd + "c.txt");
		assertFalse(new File(sd + "c.txt").exists());

		// A missing file gives null on read and false on copy. A save into a folder that doesn't
		// exist returns -9001 instead of creating the folder.
		assertNull(dfwface.readfile(sd + "none.txt", ""));
		assertFalse(dfwface.copyFile(sd + "none.txt", sd + "d.txt"));
		assertEquals(-9001, dfwface.savefile("x", sd + "no/dir/x.txt", "GBK"));
	}

	@Test
	public void theLibraryVersionIsKeptInTheAppsFilesBesideItsPaths() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		dfwio.main = activity;
		assertEquals("", dfwface.getso_ver("ver.txt"));
		dfwface.saveso_ver("3", "ver.txt");
		assertEquals("3", dfwface.getso_ver("ver.txt"));

		String data = activity.getApplicationInfo().dataDir;
		// With a version, the files path comes from getFileStreamPath; with an empty version the
		// name falls back to libgame.so. The lib and data paths put the version before .so.
		assertEquals(activity.getFileStreamPath("libgame3.so").getPath(), dfwface.getsopath_files("3"));
		assertEquals(data + "/files/libgame.so", dfwface.getsopath_files(""));
		assertEquals(data + "/lib/libgame3.so", dfwface.getsopath("3"));
		assertEquals(data + "/libgame.so", dfwface.getsopath2(""));
		assertEquals("libgame3.so", dfwface.getlibgame("3"));
	}
}
