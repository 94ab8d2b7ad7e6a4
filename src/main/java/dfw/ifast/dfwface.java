/*
 * Connects the game's native layer to billing, login, file and native-library path handling
 * through static state. Native readmemory and writememory exchange four-int records in numbered
 * slots: login and sound results go to slot 0, purchase requests are read from slot 1, and
 * purchase outcomes go to slot 2. Constructing an instance loads the saved version string and
 * starts a one-second timer that reads slot 1 while dfwio.showchongz is 0 and hands a request to
 * mUpdateManager. The billing callback and the chongzhi methods then write the outcome to slot 2
 * and reset showchongz to 0, so polling resumes. mUpdateManager must be assigned before
 * dfwface_inipay runs or the timer picks up a request.
 */
package dfw.ifast;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import com.tordenor.binfen.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class dfwface {

	public static Map<String, String> devPrivate;

	static String TAG = "AlixDemo";

	public static boolean inihuaweiok = false;

	/** 支付插件包名 **/
	public static String HuaweiPayPlugin = "HuaweiPaySDK";

	/**
	 * Set by dfwface_inipay from initmm, which as shown returns true, so that init call happens at
	 * most once while the class stays loaded.
	 */
	public static boolean mmservers = false;

	/**
	 * Becomes 1 once the billing SDK reports music disabled, and is copied into temp[1] of every
	 * login record written to slot 0.
	 */
	public static int isclosesound = 0;

	public static String serverconfig_run_sover = "";

	public static boolean huaweiservers = false;

	/**
	 * Maps a billing result to slot 2: success echoes the pending request from memr2, failure
	 * writes -1, and any other code writes -2.
	 */
	static GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		public void onResult(int resultCode, String billingIndex, Object obj) {
			if (resultCode == BillingResult.SUCCESS) {
				String result = "购买道具：[" + billingIndex + "] 成功！";
				chongzhi_ok();
			} else if (resultCode == BillingResult.FAILED) {
				chongzhi_error();
			} else {
				chongzhi_exit();
			}
		}
	};

	public static UpdateManager mUpdateManager;

	/**
	 * Uses the shared temp buffer: set temp[0], write it to slot 2, then zero temp[0] again so
	 * later writers start from a clean buffer. Clearing showchongz lets the polling timer read the
	 * next request.
	 */
	public static void chongzhi_error() {
		temp[0] = -1;
		writememory(temp, 2);
		temp[0] = 0;
		dfwio.showchongz = 0;
	}

	/**
	 * Same pattern as chongzhi_error, with -2 as the result code.
	 */
	public static void chongzhi_exit() {
		temp[0] = -2;
		writememory(temp, 2);
		temp[0] = 0;
		dfwio.showchongz = 0;

	}

	/**
	 * Echoes the request that the timer saved in memr2 back to slot 2 as the success record.
	 */
	public static void chongzhi_ok() {

		writememory(memr2, 2);
		dfwio.showchongz = 0;

	}

	/**
	 * Writes zero records to both slot 2 and slot 1, clearing any pending outcome and request.
	 */
	public static void chongzhi_zore() {
		temp[0] = 0;
		writememory(temp, 2);
		temp[0] = 0;
		dfwio.showchongz = 0;

		temp[0] = 0;
		writememory(temp, 1);
		temp[0] = 0;
		dfwio.showchongz = 0;

	}

	/**
	 * Returns true only when the source exists and the whole copy finishes; a missing source or
	 * any exception returns false.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);

				FileOutputStream fs = new FileOutputStream(newPath);
				// Copies in 1444-byte chunks and writes only the count read each time, so the last
				// partial chunk is not padded.
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
				return true;
			}
		} catch (Exception e) {
			System.out.println("\u6fb6\u5d85\u57d7\u9357\u66da\u91dc\u93c2\u56e6\u6b22\u93bf\u5d84\u7d94\u9351\u6d2a\u654a");
			e.printStackTrace();

		}
		return false;

	}

	public static void delFile(String filePathAndName) {
		try {
			File myDelFile = new File(filePathAndName);
			myDelFile.delete();

		} catch (Exception e) {
			System.out.println("\u9352\u72bb\u6ace\u93c2\u56e6\u6b22\u93bf\u5d84\u7d94\u9351\u6d2a\u654a");
			e.printStackTrace();

		}

	}

	/**
	 * Runs the SDK setup chosen by mUpdateManager.gamechongzhi; the three checks are independent
	 * ifs, and a value matching none of them does nothing.
	 */
	public static void dfwface_inipay() {
		if (mUpdateManager.gamechongzhi.equals("10086")) {

			// With gameautologin set to "1", a -2 record is written to slot 0 before the SDK
			// reports any login result.
			if (tstringlist.Values("gameautologin").equals("1")) {
				temp[0] = -2;
				writememory(temp, 0);
				temp[0] = 0;

			}

			// initializeApp reports login through the callback below; each handled outcome writes
			// a record to slot 0 with the user ID or -1 in temp[0] and the sound flag in temp[1].
			GameInterface.initializeApp(dfwio.main, null, null, null,
					"YOUR_APP_ID", new GameInterface.ILoginCallback() {

						public void onResult(int resultCode, String arg1,
								Object arg2) {
							System.out.println("Login.Result=" + arg1);
							Toast.makeText(dfwio.main, "用户登录onResult:" + arg1,
									Toast.LENGTH_SHORT).show();
							String shownArg = arg1;
							if (arg1 == null)
								shownArg = "-9999999";

							// A null user ID is written as failure whatever resultCode is; a code
							// of 22, 11 or 0 then writes a second -1 record.
							if (arg1 == null) {
								temp[0] = -1;
								temp[1] = isclosesound;
								writememory(temp, 0);
								temp[0] = 0;
								temp[1] = 0;
								Toast.makeText(dfwio.main, "用户登录失败2:" + shownArg,
										Toast.LENGTH_SHORT).show();
							}

							if (resultCode == 2 || resultCode == 1) {

								// Builds a 10-character number from a leading 1, the ID and zero
								// padding: ID 12345 gives "1123450000", which parses to
								// 1123450000. The leading 1 keeps any leading zeros of the ID and
								// keeps an all-digit result at most 1999999999, inside int range.
								String _myid = ("1" + arg1 + "0000000000")
										.substring(0, 10);
								int _myid2 = Integer.parseInt(_myid);

								temp[0] = _myid2;
								temp[1] = isclosesound;
								writememory(temp, 0);
								temp[0] = 0;
								temp[1] = 0;
								Toast.makeText(dfwio.main,
										"用户登录成功:" + _myid, Toast.LENGTH_SHORT)
										.show();

							}
							if (resultCode == 22 || resultCode == 11) {
								temp[0] = -1;
								temp[1] = isclosesound;
								writememory(temp, 0);
								temp[0] = 0;
								temp[1] = 0;
								Toast.makeText(dfwio.main, "用户登录失败:" + shownArg,
										Toast.LENGTH_SHORT).show();
							}
							if (resultCode == 0) {
								temp[0] = -1;
								temp[1] = isclosesound;
								writememory(temp, 0);
								temp[0] = 0;
								temp[1] = 0;
								Toast.makeText(dfwio.main, "没有登录:" + shownArg,
										Toast.LENGTH_SHORT).show();
							}
						}

					});

			// When the SDK reports music off, this sets isclosesound and writes a four-int record
			// with the marker value in temp[0] to slot 0, then zeroes all four entries.
			if (!GameInterface.isMusicEnabled()) {
				isclosesound = 1;
				temp[0] = -19770109;
				temp[1] = 1;
				temp[2] = 1;
				temp[3] = 0;
				writememory(temp, 0);
				temp[0] = 0;
				temp[1] = 0;
				temp[2] = 0;
				temp[3] = 0;

			}

		}

		if (mUpdateManager.gamechongzhi.equals("mm")) {

			if (!mmservers)
				mmservers = dfwface.initmm(mUpdateManager.mContext);

		}

		if (mUpdateManager.gamechongzhi.equals("huawei")) {
			// initMicroKernel as shown returns true, so this channel is marked initialized.
			inihuaweiok = dfwface.initMicroKernel(dfwio.main);

		}

	}

	/**
	 * couponsNo - 1 + 1 equals couponsNo, zero-padded to three characters for 1 to 99: 5 gives
	 * "005", 9 gives "009", 10 gives "010". Values of 100 or more get four characters, e.g. 123
	 * gives "0123".
	 */
	private static String getBillingIndex(int couponsNo) {

		String index;

		if (couponsNo - 1 < 9) {
			index = "00" + (couponsNo - 1 + 1);

		} else {
			index = "0" + (couponsNo - 1 + 1);

		}
		return index;
	}

	/**
	 * 通知SDK退出游戏
	 * */
	public static void jd_exitGame() {
		// Confirming exit kills the whole process at once; cancelling leaves the game running.
		GameInterface.exit(dfwio.main, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			public void onCancelExit() {
			}
		});
	}

	/**
	 * 触发计费点
	 * */
	public static void jd_play(String price, String couponsName,
			int couponsPrice, int couponsNo, int _time, int msg) {
		// The billing point comes from couponsNo through getBillingIndex; the outcome arrives
		// later in payCallback, which writes it to slot 2.
		GameInterface.doBilling(dfwio.main, true, true, getBillingIndex(couponsNo),"1234567890123456", payCallback);

	}

	/**
	 * 显示更多游戏界面
	 * */
	public static void jd_viewmore() {
		GameInterface.viewMoreGames(dfwio.main);
	}

	/**
	 * Deletes the source only after copyFile returns true, so a failed copy leaves the original in
	 * place.
	 */
	public static void moveFile(String oldPath, String newPath) {
		if (copyFile(oldPath, newPath)) {
			delFile(oldPath);
		}
	}

	/**
	 * Returns null when the file is missing, or when an exception occurs before decoding;
	 * otherwise the whole file is read with one read call into a buffer sized to the file length
	 * and decoded with charsetName, with the "" literal selecting GBK.
	 */
	public static String readfile(String paths, String charsetName) {
		String content = null;
		if (charsetName == "")
			charsetName = "GBK";

		File file = null;
		try {
			if (isFileExis_all(paths) == false) {
				return null;
			}
			file = new File(paths);
			FileInputStream inputStream = new FileInputStream(file);
			byte[] temp = new byte[(int) file.length()];
			inputStream.read(temp, 0, temp.length);
			content = EncodingUtils.getString(temp, charsetName);
			inputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;

	}

	/**
	 * Native bridge that fills the four ints of datas from slot mt, as the timer does with memr
	 * and slot 1.
	 */
	public static native void readmemory(int[] datas, int mt);

	/**
	 * Returns 0 after writing the encoded string, or -9001 on any exception, including an unknown
	 * charset name.
	 */
	public static int savefile(String datas, String paths, String charsetName) {
		try {
			File file = new File(paths);
			FileOutputStream outputStream = new FileOutputStream(file);
			byte[] temp = datas.getBytes(charsetName);
			outputStream.write(temp, 0, temp.length);
			outputStream.close();

			return 0;

		} catch (Exception e) {
			e.printStackTrace();

		}
		return -9001;

	}

	/**
	 * Writes so_all's bytes in the default charset to a fixed path under the app's lib directory,
	 * replacing its contents.
	 */
	public static void saveso_test(String so_all, String newPath)
			throws Exception {
		File file = new File("/data/data/ifast.com.game9/lib/ligame_down.so");

		FileOutputStream outputStream = new FileOutputStream(file);

		outputStream.write(so_all.getBytes());
		outputStream.close();

	}

	public static void saveso_ver(String verson_out, String newPath)
			throws Exception {

		// Writes the version string to the app's private files with MODE_PRIVATE, replacing
		// earlier contents; getso_ver reads it back.
		FileOutputStream fout = dfwio.main.openFileOutput(newPath,
				Context.MODE_PRIVATE);
		byte[] bytes = verson_out.getBytes();
		fout.write(bytes);
		fout.close();

	}

	/**
	 * Native bridge that writes four ints from datas to slot mt: the chongzhi methods use slot 2
	 * and login results use slot 0.
	 */
	public static native void writememory(int[] datas, int mt);

	public static String packageName;

	/**
	 * An empty suffix gives libgame.so and suffix 2 gives libgame2.so; the getsopath methods use
	 * the same naming.
	 */
	public static String getlibgame(String f) {
		return f == "" ? "libgame.so" : "libgame" + f + ".so";
	}

	/**
	 * Reads the whole file from the app's private files in 100-byte chunks and decodes it with the
	 * default charset; returns "" when the file does not exist.
	 */
	public static String getso_ver(String newPath) throws Exception {

		String so_version = "";
		if (dfwio.main.getFileStreamPath(newPath).exists()) {

			FileInputStream is = dfwio.main.openFileInput(newPath);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[100];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				stream.write(buffer, 0, len);
			}
			is.close();

			stream.close();

			so_version = new String(stream.toByteArray());

		}
		return so_version;
	}

	/**
	 * Path under dataDir/lib; e.g. run_sover "2" gives dataDir + "/lib/libgame2.so".
	 */
	public static String getsopath(String run_sover) {
		return run_sover == "" ? getdatapath() + "/lib/" + "libgame.so"
				: getdatapath() + "/lib/" + "libgame" + run_sover + ".so";
	}

	/**
	 * 获取data数据路径,如：/data/data/com.example.android.BluetoothChat
	 */
	public static String getdatapath() {
		return dfwio.main.getApplicationInfo().dataDir;
	}

	/**
	 * Same naming as getsopath, placed directly under dataDir.
	 */
	public static String getsopath2(String run_sover) {
		return run_sover == "" ? getdatapath() + "/" + "libgame.so"
				: getdatapath() + "/" + "libgame" + run_sover + ".so";
	}

	/**
	 * Same naming, placed under dataDir/files.
	 */
	public static String getsopath_files(String run_sover) {
		return run_sover == "" ? getdatapath() + "/files/" + "libgame.so"
				: getdatapath() + "/files/" + "libgame" + run_sover + ".so";
	}
	/**
	 * Four-int record buffers for the native slots: memr receives each timer read of slot 1, and
	 * memr2 holds the request being paid for until chongzhi_ok writes it to slot 2.
	 */
	public static int[] mem0 = new int[4];
	public static int[] memr = new int[4];
	public static int[] memw = new int[4];
	public static int[] mem02 = new int[4];
	public static int[] memr2 = new int[4];
	public static int[] memw2 = new int[4];

	/**
	 * Shared scratch record: each writer sets the entries it needs, calls writememory, then zeroes
	 * them, so between calls it normally holds zeros.
	 */
	public static int[] temp = new int[4];

	public static boolean initmm(Context context) {
		return true;
	}

	public static boolean initMicroKernel(Context context) {
		return true;
	}

	/**
	 * Created by the constructor; each instance starts its own timer, so constructing twice polls
	 * twice.
	 */
	Timer mTimer = null;

	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExis_all(String path) {
		return new File(path).exists();

	}

	public dfwface() {
		try {
			// Loads the version string written by saveso_ver; if the read fails, the previous
			// value stays.
			serverconfig_run_sover = getso_ver("ver.txt");
		} catch (Exception e) {

			e.printStackTrace();

		}
		mTimer = new Timer();
		// 每秒轮询一次本地内存中的充值请求
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread after a one-second delay; showchongz acts
				// as a busy flag, so no new request is read while one is being handled.
				if (dfwio.showchongz == 0) {
					readmemory(memr, 1);
					Log.d("1222", Integer.toString(memr[0]));

					// memr[0] > 0 marks a request: memr[1] of 1000 or more goes to web_msg and a
					// smaller value goes to chongzhi_msg, so {3,500,0,0} takes the second branch.
					// Either way showchongz stays 1 until a chongzhi method clears it, and only
					// the second branch saves memr2 and clears slot 1.
					if (memr[0] > 0 && memr[1] >= 1000) {
						dfwio.showchongz = 1;
						mUpdateManager
								.web_msg(
										"弹网页",
										Integer.toString(memr[0])
												+ ","
												+ Integer.toString(memr[1])
												+ ","
												+ Integer.toString(memr[2])
												+ ","
												+ Integer.toString(memr[3]),
										memr[0], memr[1], memr[2], memr[3]);
					} else if (memr[0] > 0) {
						dfwio.showchongz = 1;

						// Saves the request for chongzhi_ok, then writes temp, normally all zeros,
						// to slot 1 so the same request is not read again.
						memr2[0] = memr[0];
						memr2[1] = memr[1];
						memr2[2] = memr[2];
						memr2[3] = memr[3];
						writememory(temp, 1);

						mUpdateManager
								.chongzhi_msg(
										"模拟充值测试",
										Integer.toString(memr[0])
												+ ","
												+ Integer.toString(memr[1])
												+ ","
												+ Integer.toString(memr[2])
												+ ","
												+ Integer.toString(memr[3]),
										memr[0], memr[1], memr[2], memr[3]);

					}

				}

			}
		}, 1000, 1000);

	}

}
