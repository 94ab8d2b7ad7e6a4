/*
 * Tests xdown's download methods against a local HTTP server. The server serves a 10000-byte file
 * and a GBK text, and also serves each under /chunked/, which sends no length. Every download
 * lands on a freshly mounted SD card. The methods report failure as -1, or as an error string for
 * text.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dfw.ifast.dfwio;
import dfw.ifast.xdown;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XdownTest {

	/**
	 * The text mixes Chinese with ASCII and is over a hundred bytes long, so the GBK round trip
	 * covers multibyte characters.
	 */
	static final String TEXT = "gamever=2\r\ngamesover=3\r\nwebupdate=http://127.0.0.1/serverconfig.txt\r\n"
			+ "gameshare=中文 text that is over one hundred bytes long";

	byte[] file = new byte[10000];
	HttpServer server;
	File sd;
	xdown down = new xdown();

	@Before
	public void serve() throws Exception {
		sd = Host.mount(100);
		// One non-zero byte lets the comparisons catch a file of only zeros.
		file[5] = 7;
		Map<String, byte[]> pages = new HashMap<String, byte[]>();
		pages.put("/f.bin", file);
		pages.put("/t.txt", TEXT.getBytes("GBK"));
		server = Host.serve(pages);
		// Length 0 in sendResponseHeaders selects chunked transfer. substring(8) strips /chunked,
		// so /chunked/f.bin serves /f.bin.
		server.createContext("/chunked/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(pages.get(exchange.getRequestURI().getPath().substring(8)));
			exchange.close();
		});
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void filesAreDownloadedOntoTheSdCard() throws Exception {
		String url = Host.url(server, "/f.bin");
		assertEquals(0, down.downFile(url, "dl", "a.bin"));
		assertArrayEquals(file, Files.readAllBytes(new File(sd, "dl/a.bin").toPath()));
		assertEquals(0, down.downFile2(url, "dl", "b.bin"));
		assertArrayEquals(file, Files.readAllBytes(new File(sd, "dl/b.bin").toPath()));
		// downFile2 leaves the total and received byte counts in dfwio.downall and downcount, both
		// 10000 here.
		assertEquals(file.length, dfwio.downall);
		assertEquals(file.length, dfwio.downcount);
		assertEquals(0, down.downFile3(url, "dl", "c.bin"));
		assertArrayEquals(file, Files.readAllBytes(new File(sd, "dl/c.bin").toPath()));
		// A path that returns 404 gives -1 from each download method.
		assertEquals(-1, down.downFile3(Host.url(server, "/none"), "dl", "d.bin"));
		assertEquals(-1, down.downFile(Host.url(server, "/none"), "dl", "e.bin"));
		assertEquals(-1, down.downFile2(Host.url(server, "/none"), "dl", "e.bin"));
	}

	@Test
	public void downFileExReportsItsProgressToItsHandler() throws Exception {
		final int[] messages = new int[1];
		// The handler counts each message it gets and reports it handled.
		xdown.mHandler = new Handler(Looper.getMainLooper(), msg -> ++messages[0] > 0);
		// downFile_ex saves to ifasttest123456789.apk on the SD root, with or without a length
		// from the server.
		assertEquals(0, down.downFile_ex(Host.url(server, "/chunked/f.bin")));
		assertArrayEquals(file, Files.readAllBytes(new File(sd, "ifasttest123456789.apk").toPath()));
		assertEquals(0, down.downFile_ex(Host.url(server, "/f.bin")));
		Host.idle();
		assertArrayEquals(file, Files.readAllBytes(new File(sd, "ifasttest123456789.apk").toPath()));
		// After idling, progress stands at 100 and more than one message has reached the handler.
		assertEquals(100, xdown.progress);
		assertTrue(messages[0] > 1);
		assertEquals(-1, down.downFile_ex(Host.url(server, "/none")));
	}

	@Test
	public void textIsDownloadedAndSavedOrTheErrorIsGiven() throws Exception {
		String saved = sd + "/t.txt";
		// The text comes back decoded and is also saved when a path is given; with null it is only
		// returned.
		assertEquals(TEXT, down.download_ex2(Host.url(server, "/t.txt"), "GBK", saved));
		assertArrayEquals(TEXT.getBytes("GBK"), Files.readAllBytes(new File(saved).toPath()));
		assertEquals(TEXT, down.download_ex2(Host.url(server, "/chunked/t.txt"), "GBK", null));
		// With nothing served at port 1, the result is the string error=-2 instead of text.
		assertEquals("error=-2", down.download_ex2("http://127.0.0.1:1/t.txt", "GBK", null));
	}
}
