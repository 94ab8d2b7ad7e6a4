/*
 * Checks tstringlist's static text helpers: splitting into a shared list and looking up key=value
 * lines, HTML escaping, validators, GBK files, and the system file kept for the app. Splitting and
 * the lookups share static state, so each lookup reads the list made by the last static split.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import dfw.ifast.tstringlist;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TstringlistTest {

	@Test
	public void keyValueTextSplitsAndIsLookedUp() {
		// A trailing CRLF leaves a final empty entry. Only the first = separates key from value,
		// so name keeps a=b.
		assertArrayEquals(new String[] {"gamever=2", "name=a=b", ""}, tstringlist.split("gamever=2\r\nname=a=b\r\n"));
		assertEquals("2", tstringlist.Values("gamever"));
		assertEquals("a=b", tstringlist.Values("name"));
		// An absent key reads as an empty string.
		assertEquals("", tstringlist.Values("missing"));

		tstringlist.split("a,b,c", ",");
		// tempsplit returns its parts without replacing the list from the static split, so Strings
		// still reads a, b, c.
		assertArrayEquals(new String[] {"x", "y"}, new tstringlist().tempsplit("x;y", ";"));
		assertEquals("a", tstringlist.Strings(0));
		assertEquals("c", tstringlist.Strings(2));
		// An index past the end gives an empty string.
		assertEquals("", tstringlist.Strings(3));
	}

	@Test
	public void htmlIsEncodedDecodedAndShown() {
		// Only < and the quotes are escaped; > is left as it is.
		assertEquals("&lt;a &quot;b&quot;>", tstringlist.htmlencode("<a \"b\">"));
		assertEquals("<a \"b\">", tstringlist.htmldecode("&lt;a &quot;b&quot;>"));
		// htmlshow turns spaces into &nbsp;, both CRLF and LF into <br/>, and a tab into four
		// &nbsp;.
		assertEquals("a&nbsp;b<br/>c<br/>&nbsp;&nbsp;&nbsp;&nbsp;d", tstringlist.htmlshow("a b\r\nc\n\td"));
	}

	@Test
	public void validatorsTellGoodTextFromBad() {
		assertTrue(tstringlist.isBlank(" "));
		assertTrue(tstringlist.isChinese("中文"));
		assertFalse(tstringlist.isChinese("中a"));
		assertTrue(tstringlist.isDouble("-1.5"));
		assertTrue(tstringlist.isEmail("a.b@c.com"));
		assertFalse(tstringlist.isEmail("a@c"));
		// A handset number needs eleven digits starting with 1; ten digits, a leading 2 or null
		// all fail.
		assertTrue(tstringlist.isHandset("13812345678"));
		assertFalse(tstringlist.isHandset("23812345678"));
		assertFalse(tstringlist.isHandset("1381234567"));
		assertFalse(tstringlist.isHandset(null));
		assertTrue(tstringlist.isInteger("+12"));
		assertFalse(tstringlist.isInteger("1.2"));
	}

	@Test
	public void textFilesAreGbkAndTheSystemFileIsReadWhereItIsWritten() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "t.txt");
		// A null charset still writes GBK bytes, as the byte comparison shows.
		assertEquals(0, tstringlist.savetofile("名=值", file.getPath(), null));
		assertArrayEquals("名=值".getBytes("GBK"), Files.readAllBytes(file.toPath()));
		assertEquals("名=值", tstringlist.loadfromfile(file.getPath(), null));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, tstringlist.savetodfwsystem(activity, 7));
		// The system file holds five CRLF-separated lines: package name, files folder, SD path,
		// ifast and the given number.
		assertEquals(activity.getPackageName() + "\r\n" + activity.getFilesDir() + "\r\n"
				+ Environment.getExternalStorageDirectory() + "\r\nifast\r\n7", tstringlist.loadfromdfwsystem(activity));
	}
}
