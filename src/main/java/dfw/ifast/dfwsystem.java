/*
 * Holds app-wide helpers: dialogs and toasts, process exit, storage and network checks, and
 * readers for a server configuration kept in dfwio.serverconfig_memo. loadserverconfig fills that
 * memo from a file under dfwio.my. Most get_ accessors then split the memo on CRLF with
 * tstringlist.split and look up one name=value entry with tstringlist.Values, so every lookup
 * reads the shared result array the last split left behind. Methods ending in _t post their work
 * through dfwio.mHandler, so the toast or update runs on that handler's thread whatever thread
 * calls them. The per-game log and debug files and the message file go through tstringlist, which
 * reads and writes them as GBK.
 */
package dfw.ifast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class dfwsystem {
	public static String isljftest = "no filse";
	public static boolean islogin = false;
	public static int testmode = -1;
	
	/**
	 * Static Activity slot; it stays null unless some caller assigns it.
	 */
	public static Activity main = null;
	
	/**
	 * Line separator the config accessors pass to tstringlist.split, so each config line becomes
	 * one name=value entry.
	 */
	public static String	dedede = "\r\n";
	public static String dedede2 = ",";
	public static String dedede3 = "/";
	
	/**
	 * Reader used by loadfile, loadrunpath and loadserverconfig to pull whole files into strings.
	 */
	public FileUtils FileUtil = new FileUtils();

 /**
  * Replaces every occurrence of strFrom by copying the untouched runs between matches into a
  * buffer; for example replace("a-b-c", "-", "+") copies "a", appends "+", finds the next "-" at
  * 3, copies "b", appends "+", then copies the tail "c" to give "a+b+c".
  */
 public static String replace(String strSource, String strFrom, String strTo) {
		  // 如果原始字符串为空，则直接返回
		  if (strSource == null) {
		   return strSource;
		  }
		  String str_return = null;
		  // 在原始字符串中查找要替换的字符串
		  int i = strSource.indexOf(strFrom, 0);
		  if (i >= 0) {
		   char[] charSrc = strSource.toCharArray();
		   char[] charTo = strTo.toCharArray();
		   int len = strFrom.length();
		   // 初始化一个字符串缓冲器
		   StringBuffer buf = new StringBuffer(charSrc.length);
		   // 将要替换的字符串以前的部分加入缓冲器
		   buf.append(charSrc, 0, i).append(charTo);
		   i += len;
		   // j表示上次替换到的位置
		   int j = i;
		   // 替换掉所有的strFrom
		   while ((i = strSource.indexOf(strFrom, i)) > 0) {
		    buf.append(charSrc, j, i - j).append(charTo);
		    j = (i += len);
		   }
		   // Copies whatever follows the last match, which is empty when the source ends with
		   // strFrom.
		   buf.append(charSrc, j, charSrc.length - j);
		   str_return = buf.toString();
		  }else{
			  str_return = strSource;
		  }
		  return str_return;
		 
	}
	
public static void setNetworkMethod(final Context context){
}

/**
 * Reinterprets the bytes of sour, encoded as encodein, as text in encodeout; if either charset
 * name is unsupported the exception is printed and "nil" is returned.
 */
public String chargesay( String sour, String encodein,String encodeout) {
	String temp ="nil";
	try {
		temp = new String(sour.getBytes(encodein), encodeout);
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	return temp;
}



/**
 * Shows a modal dialog with three outcome buttons; each one closes the dialog, calls the matching
 * dfwface handler (error, ok or exit) and then clears dfwio.showchongz.
 */
public void chongzhi_msg(Context context, String ititle, String imsg) {
		AlertDialog alertdialog;

		alertdialog = new AlertDialog.Builder(context)
				.setTitle(ititle)
				.setMessage(imsg)
				.setNeutralButton("失败充值",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												dfwface.chongzhi_error();
												dfwio.showchongz = 0;
											}
										})
				.setPositiveButton("成功充值",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												dfwface.chongzhi_ok();
												dfwio.showchongz = 0;
											}
										})
				.setNegativeButton("取消充值",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												dfwface.chongzhi_exit();
												dfwio.showchongz = 0;
											}
										}).create();
		// Turning off cancel means Back and outside taps cannot close it, so showchongz is only
		// cleared through one of the three buttons.
		alertdialog.setCancelable(false);
		alertdialog.show();
}

    public void dfwsleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	public void exit() {

		System.exit(0);
	}
	/**
	 * Sets dfwio.exit before the dialog appears, then offers two buttons that both end the
	 * process, so the dialog is only left by exiting.
	 */
	public void exit_msg(Context context, String ititle, String imsg) {
		AlertDialog alertdialog;
		dfwio.exit = 1;
		alertdialog = new AlertDialog.Builder(context)
				.setTitle(ititle)
				.setMessage(imsg)
				.setPositiveButton("退出应用",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												System.exit(0);
											}
										})
				.setNegativeButton("退出应用",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												System.exit(0);
											}
										}).create();
		alertdialog.setCancelable(false);
		alertdialog.show();
	}
	public void exit_msg_t(String msg) {
		dfwio.mHandler.post(new Runnable() {
			public void run() {
			}
		});
	}
	/**
	 * Free bytes on external storage, got as available blocks times block size; the locals are
	 * long, so 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int overflow.
	 */
	public long getAvailaleSize() {

		File path = Environment.getExternalStorageDirectory();  
		StatFs stat = new StatFs(path.getPath());  
		long blockSize = stat.getBlockSize();  
		long availableBlocks = stat.getAvailableBlocks(); 
		
		return availableBlocks*blockSize;

	}
	/**
	 * Re-splits the whole config memo on each call, then returns the text after "asp_login=", or
	 * "" if no line has that name.
	 */
	public String get_asp_login() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("asp_login");
	}
	public String get_asp_zc() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("asp_zc");
	}
	public String get_czip() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("asp_cz");
	}

	/**
	 * Reads run.txt into dfwio.run_path first, so the game id always comes from the file's current
	 * contents.
	 */
	public String get_gameid_run() {
		loadrunpath();
		return  get_gameid_run(dfwio.run_path);


	}
	/**
	 * Paths shorter than 15 characters give "0"; otherwise the id is taken from the last 12
	 * characters, between "game" and the next "/".
	 */
	public String get_gameid_run(String path) {
		String str = "";
		if (path.length() < 15) {
			str = "0";
		} else {
			// For "/sdcard/ifast/game7/lib/" the tail is "t/game7/lib/", the text after "game" is
			// "7/lib/", and cutting at the first "/" leaves "7".
			str = path.substring(path.length()-12, path.length());
			str = str.substring(str.indexOf("game")+4, str.length());
			str = str.substring(0, str.indexOf("/"));
		}
		return str;
	}
	/**
	 * Entries for games use the name "game" followed by the numeric id, e.g. game3.
	 */
	public String get_gameidconfig(int gameid) {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("game" + String.valueOf(gameid));
	}
	public String get_ifastvermax() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("ifastvermax");
	}
	public String get_ifastvermin() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("ifastvermin");
	}
	public String get_islogin() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("islogin");
	}
	public String get_ljftest() {
		return tstringlist.loadfromfile(
				dfwio.sdpathmy + "ljftesttw.txt", "GBK").trim();
	}
	public String get_msg() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("msg");
	}
	// 总是拆分服务器配置内容，第一个参数不参与
	public void get_strings(String serverconfig_memo2, String p_del2) {
		tstringlist.usess = 1;
		tstringlist.split(dfwio.serverconfig_memo, p_del2);
	}
	public String get_testip() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("testip");
	}
	public String get_testmode() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("testmode");
	}
	public String get_testport() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("testport");
	}
	public String get_testuserid() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("testuserid");
	}
	public String get_uppassip() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("asp_uppass");
	}
	public String get_userwav() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("userwav");
	}
	public String get_webip() {
		tstringlist.split(dfwio.serverconfig_memo, dedede);
		return tstringlist.Values("webip");
	}
	/**
	 * Returns -1 when the config has no entry for this game, else the fourth comma-separated field
	 * as an int.
	 */
	public int get_zyxver(int gameid) {
		int i = 0;

		tstringlist.split(dfwio.serverconfig_memo, dedede);
		String str = tstringlist.Values("game" + String.valueOf(gameid));
		if (str.length() == 0) {
			i = -1;
		} else {
			// This second split overwrites the shared result, so Strings(3) reads the comma fields
			// of the game entry; for "a,b,c,5" it gives "5" and thus 5, while fewer than four
			// fields yield "" and thus 0.
			tstringlist.split(str, ",");
			str = tstringlist.Strings(3);
			i = strtointdef(str, 0);
		}
		return i;
	}
	public int get_zyxver_sd(int gameid) {
		return 0;
	}
	public boolean haveSD() {
		return dfwio.isMoutedSD();
	}
	public String inttostr(int i) {
		return String.valueOf(i);
	}
	/**
	 * Reports false when there is no active network, otherwise whether the active network is
	 * available.
	 */
	public boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conMan.getActiveNetworkInfo();
		if (network != null) {

		bisConnFlag = network.isAvailable();

		} 
		return bisConnFlag;
	}
	/**
	 * A null encoding makes tstringlist read the file as GBK.
	 */
	public String load_sodebug(int gameid) {
		return tstringlist.loadfromfile(dfwio.sdpathdebug(gameid),
				null);
	}
	public String load_solog(int gameid) {
		return tstringlist.loadfromfile(dfwio.sdpathlog(gameid), null);
	}
	public String load_somgs() {
		return tstringlist.loadfromfile(dfwio.sdpathmsg(-1), null);
	}
	public String loadfile(String file) {
		return FileUtil.read2SD(file);
	}

	/**
	 * Must run before anything that reads dfwio.run_path; get_gameid_run() calls it itself.
	 */
	public void loadrunpath() {
		dfwio.run_path = FileUtil.read2SD(dfwio.my+"/"+"run.txt");
	}

	/**
	 * Fills the memo that the get_ config accessors split; until this runs they search whatever
	 * the memo held before.
	 */
	public void loadserverconfig() {
		dfwio.serverconfig_memo = FileUtil.read2SD(dfwio.my
				+"/"+ dfwio.serverconfig);
	}
	public int random(int x) {
		return 0;
	}
	/**
	 * Appends by reading the whole debug file, adding dfwio.dedede and the message, and writing
	 * everything back.
	 */
	public void save_sodebug(String msg, int gameid) {
		String str = load_sodebug(gameid);
		tstringlist.savetofile(str + dfwio.dedede + msg,
				dfwio.sdpathdebug(gameid), null);
	}
	public void save_solog(String msg, int gameid) {
		String str = load_solog(gameid);
		tstringlist.savetofile(str + dfwio.dedede + msg,
				dfwio.sdpathlog(gameid), null);
	}
	/**
	 * Unlike the log and debug savers this overwrites the message file with msg.
	 */
	public void save_somgs(String msg) {
		tstringlist.savetofile(msg, dfwio.sdpathmsg(-1), null);

	}

	public void show_somsg() {
	}
	public void show_somsg_t() {
		String mode = "";
		int ps = 0;

		tstringlist.split(load_somgs());
		mode = tstringlist.Values("ifastmode").trim();
		tstringlist.Values("ifastps").trim();
		ps = 0;
		if (ps == -9999) {
			if (mode.equals("exit")) {
			}
			return;
		}
	}
	public void show_top(String msg) {
	}

	/**
	 * Defers show_top to the thread behind dfwio.mHandler; msg is final so the Runnable can
	 * capture it.
	 */
	public void show_top_t(final String msg) {
		dfwio.mHandler.post(new Runnable() {
			public void run() {
				show_top(msg);
			}
		});
	}
	/**
	 * Uses the application context so the toast does not hold the caller's Activity.
	 */
	public void showmessage(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg,
				Toast.LENGTH_LONG).show();
	}
	/**
	 * Posting through dfwio.mHandler lets worker threads show a toast, which needs a thread with a
	 * Looper.
	 */
	public void showmessage_t(final Context context, final String msg) {
		dfwio.mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Same as the overload above but takes its context from dfwio.main, which must be set before
	 * this runs.
	 */
	public void showmessage_t(final String msg) {
		dfwio.mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(dfwio.main.getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Targets the stock browser activity by explicit class name, so startActivity fails if that
	 * component does not exist on the device.
	 */
	public void showweb(Context context, String url) {
		// 启动内置浏览器
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
	/**
	 * Returns defi for null, the empty literal, or any text Integer.parseInt rejects; "42" gives
	 * 42 while "4x" or "" gives defi.
	 */
	public int strtointdef(String inps, int defi) {
		int i = defi;
		try {
			if (inps == "" || inps == null) {
				i = defi;
			} else {
				i = Integer.parseInt(inps);
			}
		} catch (Exception e) {
		}
		return i;

	}
	
}
