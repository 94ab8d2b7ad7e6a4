/*
 * Drives a game's self-update and routes its payment and web requests. get_serverconfig(0) reads a
 * GBK key/value config from assets, or from an SD-card test file when one exists, and
 * get_serverconfig(1) then fetches the web config that the first pass pointed to, so the calls
 * must run in that order. checkUpdateInfo opens a notice dialog, then a progress dialog, and a
 * background thread downloads either an APK or a .so, chosen by checkvar_mode. Progress and
 * completion go back to the UI thread through mHandler, which then starts the APK installer or
 * finishes the .so install.
 */
package com.tordenor.binfen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import dfw.ifast.FileUtils;
import dfw.ifast.dfwface;
import dfw.ifast.dfwio;
import dfw.ifast.dfwsystem;
import dfw.ifast.tstringlist;
import dfw.ifast.xdown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

public class     UpdateManager {
	public  final static int REQUEST_CODE = 0x64;//请求码
	public  final static int PAY_RESULT = 1000;
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/**
	 * Callers must set layout_progress and layout_progress_id before showDownloadDialog, which
	 * inflates the progress view and finds the bar by these ids.
	 */
	public static int layout_main=0;//总布局
	public static int layout_progress=0;//进度条布局
	public static int layout_progress_id=0;//进度条控件id
	
	/**
	 * Percent value written by the download thread and read by mHandler on the UI thread, which
	 * can raise it to xdown.progress.
	 */
	public  int progress;
	/**
	 * Content-Length of the current download, copied here on each chunk so the dialog title can
	 * show the size in MB.
	 */
	public  int apklen;
	private Dialog noticeDialog;
	public  Dialog downloadDialog;
	/* 下载包安装路径 */
	private static final String savePath = Environment.getExternalStorageDirectory()+"/";
	private static final String saveFileName = savePath + "ifasttest123456789.apk";
	static final String saveFileName_so = savePath + "ifasttest123456789.so";
	private	Thread downLoadThread;
	String notifyUrl=null;	
	Handler handler=null;
	
	public Context mContext;
	public  ProgressBar mProgress;

	public xdown xdown1=new xdown();
	public dfwsystem dfwsystem1 =new dfwsystem();
	
	/**
	 * Set to -1 when the URL is malformed or I/O fails, and reset to 0 each time the download
	 * dialog opens.
	 */
	public int downerror=0;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException; it
	 * is also published through dfwio's static fields.
	 */
	public   UpdateManager(Context context) {
		this.mContext = context;
		dfwio.main=(Activity) mContext;//初始化实现的活动类
		dfwio.mContext=mContext;
	}

	private String updateMsg = "\ufffd\ufffd\ufffd\ufffd\ufffd\u00b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0176\ufffd\ufffd\ufffd\u05ff\ufffd\ufffd\ufffd\ufffd\u0630\ufffd~";
	
	private String apkUrl = "http://192.168.0.6/UpdateDemo.apk";
	private String apksoUrl = "http://192.168.0.6/ligame.zip";

	private String sosave="/data/data/ifast.com.game9/lib/ligame_down.so";
	
	/* 是否取消更新 */
	private boolean interceptFlag = false;
	
	
	/**
	 * The assets fields hold values from the local config and the web fields hold values from the
	 * downloaded one; the *_ver fields give APK versions and the *_sover fields give .so versions.
	 */
	public String serverconfig_assets="" ;
	public String serverconfig_web="" ;
	public String serverconfig_http="" ;
	public String serverconfig_packname="" ;//包名

	public String serverconfig_assets_ver="" ;
	public String serverconfig_web_ver="" ;
	
	public String serverconfig_assets_sover="" ;
	public String serverconfig_web_sover="" ;
	
	public int serverconfig_assets_ver_int=0;
	public int serverconfig_web_ver_int=0;
	public String gamechongzhi="";//游戏充值方式
	public String gameshare="";//游戏分享内容
	public int checkvar_mode=0;//0为apk更新，否则为so更新

	/**
	 * Free bytes = available blocks × block size, e.g. 1000 × 4096 = 4,096,000; both factors are
	 * held as long, so the product cannot overflow int.
	 */
	public long getAvailaleSize(){  
		File path = Environment.getExternalStorageDirectory();   
		StatFs stat = new StatFs(path.getPath());  
		long blockSize = stat.getBlockSize();  
		long availableBlocks = stat.getAvailableBlocks();  
		return availableBlocks * blockSize;  
	}

	// i为0时读取assets中的配置，为1时读取网络上的配置
	public String get_serverconfig(int i) {
		// Returns the raw config text, or "" for any i other than 0 and 1.
		String s = "";
		FileUtils utils = new FileUtils();
		if (i == 0) {
			try {
				serverconfig_assets = "";
				InputStream is = mContext.getResources().getAssets().open("serverconfig.txt");
				// The asset is sized by available() and read in one call, then decoded as GBK.
				byte[] buf = new byte[is.available()];
				is.read(buf);
				is.close();
				s = EncodingUtils.getString(buf, "GBK");
				serverconfig_assets = s;
				serverconfig_web = "";
				// Keys are looked up after the text is split on CRLF, so the config file needs
				// Windows line endings.
				tstringlist.split(s, "\r\n");
				serverconfig_http = tstringlist.Values("webupdate");
				serverconfig_assets_ver = tstringlist.Values("gamever");
				serverconfig_assets_sover = tstringlist.Values("gamesover");
				serverconfig_packname = tstringlist.Values("gamename");
				gamechongzhi = tstringlist.Values("gamechongzhi");
				gameshare = tstringlist.Values("gameshare");
				// Creates a directory named by gamename on the SD card so the config copies below
				// have a place to go.
				if (!utils.isFileExist(serverconfig_packname)) {
					utils.createSDDir(serverconfig_packname);
				}
				// sd卡上有测试配置时优先使用
				if (utils.isFileExist(serverconfig_packname + "serverconfig_test.txt")) {
					s = tstringlist.loadfromfile(utils.SDPATH + serverconfig_packname + "serverconfig_test.txt", "GBK");
				}
				// This second parse re-reads the core keys from whichever text won; gamechongzhi
				// and gameshare are not re-read, so they keep their asset values.
				serverconfig_assets = s;
				serverconfig_web = "";
				tstringlist.split(s, "\r\n");
				serverconfig_http = tstringlist.Values("webupdate");
				serverconfig_assets_ver = tstringlist.Values("gamever");
				serverconfig_assets_sover = tstringlist.Values("gamesover");
				serverconfig_packname = tstringlist.Values("gamename");
				// The chosen local config is saved as serverconfig_down.txt in the gamename
				// directory.
				tstringlist.savetofile(s, dfwio.sdpath + serverconfig_packname + "/serverconfig_down.txt", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (i == 1) {
			// The web config is fetched only when the webupdate value contains serverconfig.txt
			// past index 1; otherwise the assets text is reused as the web config.
			if (serverconfig_http.indexOf("serverconfig.txt") > 1) {
				s = xdown1.download_ex2(serverconfig_http, "GBK",
						dfwio.sdpath + serverconfig_packname + "/" + "serverconfig_down.txt");
				serverconfig_web = s;
				// Text under 20 characters counts as a failed fetch: s becomes "" and no keys
				// change, though serverconfig_web keeps the short text. Exactly 20 characters is
				// parsed but not saved, because the save needs more than 20.
				if (s.length() < 20) {
					s = "";
				} else {
					if (s.length() > 20) {
						tstringlist.savetofile(s, dfwio.sdpath + serverconfig_packname + "/" + "serverconfig.txt", "GBK");
					}
					tstringlist.split(s, "\r\n");
					serverconfig_http = tstringlist.Values("webupdate");
					serverconfig_web_ver = tstringlist.Values("gamever");
					serverconfig_web_sover = tstringlist.Values("gamesover");
					// The web config supplies the download URLs, replacing the built-in defaults.
					apkUrl = tstringlist.Values("gameapk");
					apksoUrl = tstringlist.Values("gameso");
					gamechongzhi = tstringlist.Values("gamechongzhi");
					gameshare = tstringlist.Values("gameshare");
				}
			} else {
				s = serverconfig_assets;
				serverconfig_web = s;
				tstringlist.split(s, "\r\n");
				serverconfig_http = tstringlist.Values("webupdate");
				serverconfig_web_ver = tstringlist.Values("gamever");
				serverconfig_web_sover = tstringlist.Values("gamesover");
				apkUrl = tstringlist.Values("gameapk");
				apksoUrl = tstringlist.Values("gameso");
				gamechongzhi = tstringlist.Values("gamechongzhi");
				gameshare = tstringlist.Values("gameshare");
			}
		}
		return s;
	}
	
	/**
	 * Forwards straight to dfwface.jd_play.
	 */
	public void jd_play(final String title,final String msg
			,final int arg1, final int arg2 ,final int arg3,final int arg4){
		dfwface.jd_play(title, msg, arg1, arg2,

				arg3,
				arg4);
	
	}
	
	
	
	/**
	 * Maps 1 through 9 to "0001" through "0009"; any other value, such as 0 or 10, gives "0001".
	 */
	public String getstring(int a) {
		if (a==1)return "0001";
		if (a==2)return "0002";
		if (a==3)return "0003";
		if (a==4)return "0004";
		if (a==5)return "0005";
		if (a==6)return "0006";
		if (a==7)return "0007";
		if (a==8)return "0008";
		if (a==9)return "0009";
		return "0001";
	}
	
	/**
	 * Hold the payment arguments for whoever handles message 999999.
	 */
	public int i1,i2,i3,i4;
	public void chongzhi_msg(final String title,final String msg,final  int arg1,
    		final int arg2 ,final int arg3,final int arg4 ){
		// For huawei the work goes as message 999999 to the handler field, which the caller has to
		// assign first; every other channel is dispatched on the UI thread.
		if (gamechongzhi.equals("huawei")){
			this.i1=arg1;
			this.i2=arg2;
			this.i3=arg3;
			this.i4=arg4;
	        Message message = new Message();
	        message.what = 999999;
	        handler.sendMessage(message);
		}
		else
		{		
			dfwio.mHandler.post(new Runnable(){//在界面线程中处理
				public void run(){
					// If gamechongzhi matches none of the channels checked here, nothing happens.
					if (gamechongzhi.equals("close")){//充值已关闭
						dfwface.chongzhi_exit();
						dfwsystem1.showmessage(dfwio.main, "\u7cfb\u7edf\u7ef4\u62a4\uff0c\u5145\u503c\u5173\u95ed\ufffd");
					}
					else
					{
					    if (gamechongzhi.equals("10086")){
					    	jd_play(title,msg,arg1,arg2,arg3,arg4);
					    }else
					    {
					    	if ((gamechongzhi.equals("huawei")))
					    		huawei_play(title,msg,arg1,arg2,arg3,arg4);
						    else
							if ((gamechongzhi.equals("mm")))
								mm_play(title,msg,arg1,arg2,arg3,arg4);
							else
							if ((gamechongzhi.equals("aiyx")))
								aiyx_play(title,msg,arg1,arg2,arg3,arg4);
					    }


					}
				}
					
		   });	

		}

     }
	
	/**
	 * Empty; chongzhi_msg calls it when gamechongzhi is aiyx.
	 */
	public  void aiyx_play(final String title,final String msg
			,final int arg1, final int arg2 ,final int arg3,final int arg4){
	}


	
	/**
	 * Empty; reached from chongzhi_msg's UI-thread branch for huawei.
	 */
	public  void huawei_play(final String title,final String msg
			,final int arg1, final int arg2 ,final int arg3,final int arg4){
	
	}
	
	
	
	

	/**
	 * Empty; chongzhi_msg calls it when gamechongzhi is mm.
	 */
	public  void mm_play(final String title,final String msg
			,final int arg1, final int arg2 ,final int arg3,final int arg4){
	
	}
	
	/**
	 * arg2 is a command code: under channel 10086, 1001 exits the game, 1000 shows more games, and
	 * 1002 and 1003 turn game sound off and on. 10001 opens an SMS share. dfwface.chongzhi_zore
	 * runs at the end in every case.
	 */
	public  void web_msg(final String title,final String msg,final  int arg1,final  int arg2 ,final int arg3,final int arg4){
		dfwio.mHandler.post(new Runnable(){//在界面线程中处理
			public void run(){
				if (gamechongzhi.equals("10086")){
					if (arg2==1001) dfwface.jd_exitGame();
					if (arg2==1000) dfwface.jd_viewmore();
					if (arg2==1002) Cocos2dxHelper.gamesound=false;
					if (arg2==1003) Cocos2dxHelper.gamesound=true;
				}
				// Only 10001 opens the SMS composer; the text is gameshare, or apkUrl when
				// gameshare is empty.
				if (arg2>10000 && arg2==10001)//分享
				{
					  Intent it = new Intent();
				      it.setAction(Intent.ACTION_SENDTO);
					  it.setData(Uri.parse("smsto:"));
				      if ( ( gameshare.equals("")))
				      {
				    	  it.putExtra("sms_body",apkUrl);
				      }
				      else
				      it.putExtra("sms_body",gameshare);
			
					  mContext.startActivity(it);
				}
				else
				{
					if (gamechongzhi.equals("")) 	dfwsystem1.showmessage(mContext,"\u5f39\u7f51\u9875");
					if (gamechongzhi.equals("aiyx")){
				    	dfwsystem1.showweb(mContext, "http://www.play.cn");
				    }
				}
				dfwface.chongzhi_zore();//重置
			}
		});
	}
	
	
	/**
	 * checkvar_mode and both config passes should be in place first, because the dialog titles
	 * show their versions.
	 */
	public void checkUpdateInfo() {
		// 显示提示对话框
		showNoticeDialog();
	}

	/**
	 * The dialog cannot be cancelled: one button opens the download dialog and the other ends the
	 * process. The title shows local/web APK versions in mode 0 and .so versions otherwise.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		if (checkvar_mode==0)  builder.setTitle("\ufffd\ufffd\ufffd\ufffd\u6c7e\ufffd\ufffd\ufffd\u00a3\ufffd\ufffd\ufffd\ufffd\u053a\ufffd("+serverconfig_assets_ver+"/"+serverconfig_web_ver+")") ;
		else
		builder.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\u6c7e\ufffd\ufffd\ufffd\u00a3\ufffd\ufffd\ufffd\ufffd\u053a\ufffd("+serverconfig_assets_sover+"/"+serverconfig_web_sover+")") ;
		
		builder.setMessage(updateMsg);
			builder.setNegativeButton("\ufffd\ufffd\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 显示下载对话框
						showDownloadDialog();
					}
				});
			builder.setPositiveButton("\ufffd\u053a\ufffd\ufffd\ufffd\u02f5", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出
						System.exit(0);
					}
				});
		noticeDialog = builder.create();
			noticeDialog.show();
	}

	private void showDownloadDialog() {
		// Pointing dfwio.mHandler at this handler makes later posts from chongzhi_msg and web_msg
		// run on the thread that built this object.
		dfwio.mHandler=mHandler;
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (checkvar_mode==0)builder.setTitle("\ufffd\ufffd\ufffd\ufffd\u6c7e\ufffd\ufffd\ufffd\ufffd");
		else
			builder.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\u6c7e\ufffd\ufffd\ufffd\ufffd");
		builder.setCancelable(false);
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(layout_progress, null);
		mProgress = v.findViewById(layout_progress_id);
		builder.setView(v);

		// 取消更新
		builder.setNegativeButton("\u0221\ufffd\ufffd", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The cancel flag stops the read loop, but System.exit follows straight
						// away.
						interceptFlag = true;
						System.exit(0);
					}
				});

		downloadDialog = builder.create();
		downloadDialog.show();

		downerror=0;
		downloadApk();
	}


	@SuppressWarnings("deprecation")
	private void downloadApk() {
		// downstart = 1 serves as a floor for the shown progress while the thread runs, and the
		// thread sets it back to 0 when it ends.
		downstart=1;
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}
 
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			// xdown gets the same handler, so its own progress can feed the bar.
			xdown.mHandler=mHandler;//用于显示进度条
			xdown.main=dfwio.main;
			if (mydown()!=0){
				dfwsystem1.showmessage_t("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd1");
				downstart=0;
			}else
			{
				downstart=0;
			}
		}
	};

	public int downstart=0;

	//返回0为下载成功，-1为失败
	public int  mydown() {
		int errorcode=0;
		try {
			if (checkvar_mode!=0){
				apkUrl=apksoUrl;}
			URL url = new URL(apkUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();

			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6000);
			// Any status other than 200 is reported and returns -1 before any file is touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				dfwsystem1.showmessage_t("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd1");
				return -1;
			}
			
			// This local apklen shadows the field; the field is updated inside the loop.
			int apklen = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File file = new File(savePath);
			
			if (!file.exists())file.mkdir();
			String apkFile = saveFileName;
			if (checkvar_mode!=0){
				apkFile = saveFileName_so;
			}
			File ApkFile = new File(apkFile);
			// A leftover file from an earlier run is deleted before writing.
			if (ApkFile.exists()){
				System.out.println("exits");
				ApkFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(ApkFile);

			int count = 0;
			byte buf[] = new byte[512000];
			
			// Starting at 1 makes the bar appear before the first chunk arrives.
			progress=1;//直接触发显示进度条
			mHandler.sendEmptyMessage(DOWN_UPDATE);
			do {
				int numread = is.read(buf);
			
				if (numread > 0) count += numread;
				// 计算进度条位置
				progress = (int) (((float) count / apklen) * 100);
				
				this.apklen=apklen;
				// 更新进度，如果读完跳出循环
				if (progress==0) progress=1;
				// An update is also sent after the final read, so the bar can reach 100 before the
				// loop breaks.
				mHandler.sendEmptyMessage(DOWN_UPDATE);
				if (numread <= 0) {
					// 下载完成
					
					break;
				}
				// 写入文件
	
				fos.write(buf, 0, numread);
				
			} while (!interceptFlag);// 点击取消就停止下载.
		
			fos.close();
			is.close();
			// In .so mode the file is copied into app-private storage under the name from
			// getlibgame, and the new version is recorded in ver.txt. A failure sets errorcode to
			// -1, so DOWN_OVER is not sent.
			if (checkvar_mode!=0){
				// 把下载的so复制到应用私有目录
				try {
					FileInputStream in =new FileInputStream(ApkFile);
					OutputStream out=dfwio.main.openFileOutput(dfwface.getlibgame(serverconfig_web_sover), Context.MODE_PRIVATE);
				
					byte[] buffer =new byte [1444];
					while(true){
						int readByte=0;
						readByte=in.read(buffer);
						if (readByte==-1)
							break;
						out.write(buffer, 0, readByte);
					}
					
					/* Close  the  streams */  
					in.close();
					out.close();
					    dfwface.saveso_ver(serverconfig_web_sover,"ver.txt");
				} catch (Exception e) {	System.out.println("\ufffd\ufffd\ufffd\ufffdso\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"); e.printStackTrace(); errorcode=-1;} 
			}
			// 文件关闭、so复制和版本保存之后才通知安装
			if (errorcode==0 && !interceptFlag) mHandler.sendEmptyMessage(DOWN_OVER);
			// A cancelled download returns 0 without sending DOWN_OVER.
			return errorcode;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			{
				downerror=-1;
				dfwsystem1.showmessage_t("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd2");
			}
		} catch (IOException e) {
			e.printStackTrace();
			{
				downerror=-1;
				dfwsystem1.showmessage_t("\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd3");
			}
		}
		return -1;
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// In .so mode the user is only shown an exit message. In APK mode the recorded .so version
		// is reset to "0", then the package installer is opened on the saved APK; nothing happens
		// if the file is gone.
		if (checkvar_mode!=0){
			dfwsystem1.exit_msg(dfwio.main, "\ufffd\ufffd\u0730\ufffd\ufffd\u02be", "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7!");
		}
		else
		{
			try {
				dfwface.saveso_ver("0","ver.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
			File apkfile = new File(saveFileName);
			if (!apkfile.exists()) {
				return;
			}
	
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * Bound to the looper of the thread that builds UpdateManager. It receives DOWN_UPDATE and
	 * DOWN_OVER from the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWN_UPDATE:
				
				if (progress<xdown.progress){
					progress=xdown.progress;
				}
				

				// Shows downstart when it is larger, e.g. downstart 1 with progress 0 shows 1%.
				if (downstart>progress){
					mProgress.setProgress(downstart);
					// Size is whole MB by integer division: 10,485,760 / 1,048,576 = 10, and files
					// under 1 MB show 0.
					downloadDialog.setTitle("游戏版本更新约 "+Integer.toString(apklen/(1024*1024))+"M"+"("+Integer.toString(downstart)+"%)");
				}else
				{
					mProgress.setProgress(progress);
					downloadDialog.setTitle("游戏版本更新约 "+Integer.toString(apklen/(1024*1024))+"M"+"("+Integer.toString(progress)+"%)");
				}
				
				break;
			// 下载完毕
			case DOWN_OVER:
				 // Runs on the UI thread, only after a download ends with no error and no cancel.
				 installApk();
				break;
			default:
				break;
			}
		}
	};
}
