/*
 * Holds process-wide static state shared by the game's Java classes: the current Activity and
 * Handler, flags such as showchongz and javaqh, lock objects, and SD-card paths built from
 * external storage. Two tables of 20 slots carry UI and thread events with optional messages, read
 * by scanning from index 0. The dfwioio interface declares timing and byte-buffer read and send
 * operations for an implementer. The remaining helpers decode GBK text and build per-game file
 * paths under the dfw folder.
 */
package dfw.ifast;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import org.apache.http.util.EncodingUtils;

public class dfwio {


	public interface dfwioio {
		public int get_time();
		public void peopleList();
		public String bytes2string(byte[] value,int leng);
		public int dfwiosetread(byte[] sctp,int leng);
		public int dfwiogetsend(byte[] sctp,int leng);
		public int dfwiogetsendfirst(byte[] sctp,int leng);
		public int dfwiogetsendfirstleng(int runusesend0);
		public int dfwiogetsendleng();
	}
	
	public static int run0 = 0;
	public static boolean isConn = false;
	public static String nofile = "NO FILE";
	public static int isdfwtest = 1;

	public static long ifastgamerun_time = -1;
	public static long ifastgamerun_click_time = -1;
	public static long ifastgame_click_time = -1;

	public static int ifastgamerun_use = -1;
	public static int javaqh = -1;
	
	public static int runzyxid = -1;
	public static int exit = 0;
	/**
	 * While 0, dfwface's timer may read a new purchase request; the timer sets it to 1 and the
	 * chongzhi methods reset it to 0.
	 */
	public static int showchongz = 0;
	public static int rundown = -1;
	public static int runzyx = 0;
	public static xdown xdown1 = null;
	public static Handler mHandler = null;
	/**
	 * Must be set before dfwface uses it for SDK calls, private file I/O and dataDir paths.
	 */
	public static Activity main = null;
	public static Context mContext = null;
	public static String dedede = "\r\n";
	public static String dedede2 = ",";
	public static String dedede3 = "/";
	
	public static String packpath = "";
	/**
	 * Computed once when the class loads; sdpathmy and login are built from it.
	 */
	public static String sdpath = Environment.getExternalStorageDirectory()
			+ "/";

	public static String sdpathmy = sdpath + "dfw/";
 
	public static String webpath = "/cac/web/down/";
	public static String webpath127 = "/down/";

	public static String my = "dfw";
	
	
	


	public static String serverconfig = "serverconfig.txt";
	public static String serverconfig_test = "serverconfig_test.txt";
	public static String servertemp = "temp.txt";
	public static String webip = null;//web服务器IP
	public static String serverconfig_ip = null;//集群服务器IP

	public static String serverconfig_memo = "";
	public static String run_path = "";

	public static int downcount = 0;
	public static int runfirst = -1;//是否首次运行
	public static int downall = 0;

	public static int upifastver = 0;
	public static int ifastver = 1010;
	public static int testrun0 = 2013;
	public static View autoScrollText = null;
	public static int zipcount = 0;
	public static int zipall = 0;

	public static int runresult = 0;
	public static FileUtils fsdcard = new FileUtils();
	public static Object sys_read = new Object();
	public static Object sys_send = new Object();
	public static Object sys_ui = new Object();
	public static int canclick = 1;

	public static int chargeui = 0;
	public static int gameid = 0;
	public static int mousedownobj = 0;
	public static int chargeui_2 = 0;
	public static int test = 1;
	public static int pregress = 0;
	
	/**
	 * One-shot read: a non-negative value is returned once and then reset to -1, so javaqh 3
	 * yields 3 and then -1; a negative value is returned unchanged.
	 */
	public static int get_javaqh(){
		int a=-1;
		if(javaqh<0){
			a=javaqh;
		}else{
			a=javaqh;
			javaqh=-1;
		}
		return a;
	}
	
	public static LinearLayout.LayoutParams pform = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static String errormsg = null;

	//设置登录目录
	public static String login = dfwio.sdpathmy
			+"game0/";
   
	public static Object dfws=null;
	
	/**
	 * Twenty event slots indexed by event number; uieventu_msg holds the matching message text.
	 */
	public static int[] uievent = new int[20];
	public static int uievent_last = 0;
	public static String[] uieventu_msg = new String[20];
	
	/**
	 * Scans all 20 slots and leaves the last positive entry in uievent_last; the return value is
	 * always 0.
	 */
	public static int getuievent() {
		for (int i = 0; i < 20; i++) {
			if (uievent[i] > 0) {
				uievent_last = uievent[i];
 
			}

		}
		return 0;
	}

	public static void setuievent_msg(int a, String msg) {
		// Because getuievent always returns 0, the event is always stored. a must be 0 to 19, and
		// the stored value equals the index, so index 0 stores 0 and getuievent_msg never sees it.
		if (getuievent() == 0) {
			uievent[a] = a;
			uieventu_msg[a] = msg;
		}


	}

	public static String getuievent_msg() {
		String msg=null;
		// Returns the message of the lowest positive slot that has one, without clearing it, so
		// repeated calls return the same message.
		for (int i = 0; i < 20; i++) {
			if (uievent[i] > 0 && uieventu_msg[i] != null) {
				msg=uieventu_msg[i] ;
				break;
			}

		}
		return msg;
	}
       
	public static int[] threadevent = new int[20];
	public static int threadevent_last = 0;
	public static String[] threadevent_msg = new String[20];
	
	/**
	 * Same scan as getuievent, over the thread table.
	 */
	public static int getthreadevent() {
		for (int i = 0; i < 20; i++) {
			if (threadevent[i] > 0) {
				threadevent_last = threadevent[i];
 
			}

		}
		return 0;
	}

	public static void setthreadevent_msg(int a, String msg) {
	}

	/**
	 * Same lookup as getuievent_msg, over threadevent and threadevent_msg.
	 */
	public static String getthreadevent_msg() {
		String msg=null;
		for (int i = 0; i < 20; i++) {
			if (threadevent[i] > 0 && threadevent_msg[i] != null) {
				msg=threadevent_msg[i] ;
				break;
			}

		}
		return msg;
	}
       
	
	
	/**
	 * Decodes the bytes as GBK, then trim drops leading and trailing characters up to space, which
	 * also strips trailing zero bytes.
	 */
	public static String getutf8string(byte[] a) {

		return EncodingUtils.getString(a, "GBK").trim();
	}
	public static String getutf8string2(String a) {

		// Round-trips the string through GBK encoding and decoding, then trims it.
		return EncodingUtils.getString(EncodingUtils.getBytes(a,"GBK"), "GBK").trim();
	}
	
	
	public static boolean isMoutedSD() {
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	
	/**
	 * A negative i selects the current game's folder through runzyxid; e.g. i = 2 gives sdpathmy +
	 * "game2/debug.txt".
	 */
	public static String sdpathdebug(int i) {
		return i < 0 ? (sdpathmy + "game" + dfwio.runzyxid + "/debug.txt")
				: (sdpathmy + "game" + i + "/debug.txt");
	}

	/**
	 * Same rule as sdpathdebug, for log.txt.
	 */
	public static String sdpathlog(int i) {
		return i < 0 ? (sdpathmy + "game" + dfwio.runzyxid + "/log.txt")
				: (sdpathmy + "game" + i + "/log.txt");
	}

	/**
	 * Same rule as sdpathdebug, for msg.txt.
	 */
	public static String sdpathmsg(int i) {
		return i < 0 ? (sdpathmy + "game" + dfwio.runzyxid + "/msg.txt")
				: (sdpathmy + "game" + i + "/msg.txt");
	}
}
