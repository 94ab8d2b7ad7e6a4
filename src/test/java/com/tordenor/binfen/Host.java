package com.tordenor.binfen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Does the host's part around card0320: the SD card, the launch, the game's memory, a web server. */
class Host {

	static File sd;
	static card0320 last;

	/** Mounts an empty SD card with freeMb MB free; the app keeps its first path, so it stays the same. */
	static File mount(int freeMb) throws IOException {
		if (sd == null) sd = Files.createTempDirectory("sdcard").toFile();
		for (File f : sd.listFiles()) delete(f);
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(sd, freeMb * 256, freeMb * 256, freeMb * 256);
		return sd;
	}

	static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) for (File c : in) delete(c);
		f.delete();
	}

	static void put(String name, String gbkText) throws IOException {
		Files.write(new File(sd, name).toPath(), gbkText.getBytes("GBK"));
	}

	/** Starts the launcher activity that the manifest names, as a tap on the app's icon does, in a new process. */
	static card0320 start() throws Exception {
		if (last != null) {
			last.mTimer.cancel();
			Field timer = dfwface.class.getDeclaredField("mTimer");
			timer.setAccessible(true);
			((Timer) timer.get(last.dfwface2)).cancel();
			for (int n = 0; n < 3; n++) dfwface.writememory(new int[4], n);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.be.nnol1007");
		Class<?> activity = Class.forName(launch.getComponent().getClassName());
		last = Robolectric.buildActivity(activity.asSubclass(card0320.class), launch).setup().get();
		idle();
		return last;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until done holds, for at most ten seconds. */
	static boolean until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		return done.call();
	}

	static int[] slot(int n) {
		int[] m = new int[4];
		dfwface.readmemory(m, n);
		return m;
	}

	/** Writes a request into slot 1 as the game does and waits until the app has answered it. */
	static boolean request(int... r) throws Exception {
		dfwface.writememory(r, 1);
		return until(() -> slot(1)[0] == 0 && dfwio.showchongz == 0);
	}

	/** Serves each path's bytes from this machine, as the map holds them when asked. */
	static HttpServer serve(final Map<String, byte[]> pages) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = pages.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			if (body != null) out.write(body);
			out.close();
		});
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
