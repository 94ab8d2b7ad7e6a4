/*
 * Checks FileUtils on the Robolectric SD card. It makes folders and files, saves and reads GBK
 * text in three forms, and copies a stream to a file. It also checks how each call reports a
 * missing file or folder or a closed stream.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dfw.ifast.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	FileUtils sd = new FileUtils();

	@Test
	public void sdCardFilesAreMadeWrittenAndReadAsGbk() throws Exception {
		// Relative names are resolved under SDPATH, while savefile and the readfile methods take a
		// path that already has SDPATH prefixed.
		sd.createSDDir("d");
		sd.createSDFile("d/f.txt");
		assertTrue(sd.isFileExist("d/f.txt"));
		assertEquals(0, sd.savefile("中文\r\n第二行", sd.SDPATH + "d/f.txt", "GBK"));
		assertEquals("中文\r\n第二行", sd.read2SD("d/f.txt"));
		// readFile splits the text on CRLF into one string per line.
		assertArrayEquals(new String[] {"中文", "第二行"}, sd.readFile(sd.SDPATH + "d/f.txt"));
		assertEquals("中文\r\n第二行", sd.readfile(sd.SDPATH + "d/f.txt", "GBK"));

		File copied = sd.write2SDFromInput("w/", "x.bin", new ByteArrayInputStream(new byte[] {1, 2, 3}));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copied.toPath()));
		// Saving bytes with a null charset overwrites the copied file, so its length drops from 3
		// to 1.
		assertEquals(0, sd.savefile(new byte[] {4}, sd.SDPATH + "w/x.bin", null));
		assertEquals(1, copied.length());
	}

	@Test
	public void missingFilesAndFoldersAreReported() throws Exception {
		// A missing file gives "NO FILE" from the text readers but null from the line reader.
		assertEquals("NO FILE", sd.read2SD("none.txt"));
		assertEquals("NO FILE", sd.readfile(sd.SDPATH + "none.txt", "GBK"));
		assertNull(sd.readFile(sd.SDPATH + "none.txt"));
		assertEquals(-9001, sd.savefile("x", sd.SDPATH + "no/dir/x.txt", "GBK"));
		InputStream closed = new BufferedInputStream(new ByteArrayInputStream(new byte[] {1}));
		closed.close();
		// A closed input stream makes the copy return null.
		assertNull(sd.write2SDFromInput("w/", "y.bin", closed));
	}
}
