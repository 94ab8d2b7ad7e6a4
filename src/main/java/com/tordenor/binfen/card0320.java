/*
 * Starts the game screen. It resolves layout ids and shares handlers and the UpdateManager through
 * static fields of UpdateManager, dfwio and dfwface. It then loads the native game library, either
 * the packaged one or a file named by dfwface.serverconfig_run_sover, before super.onCreate. After
 * that, external storage, free space and the server configuration decide whether it shows the
 * update layout, exits or goes straight on. A Timer polls native memory and advances
 * UpdateManager.downstart until onDestroy cancels it. Pay results arrive on the handler as JSON
 * strings and lead to dfwface.chongzhi_ok or chongzhi_exit.
 */
package com.tordenor.binfen;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import dfw.ifast.dfwface;
import dfw.ifast.dfwio;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class card0320 extends Cocos2dxActivity {
	
	
	
	public static final int REQUEST_CODE = 100;
	/**
	 * Message code that handleMessage parses as a JSON pay result without taking any other action
	 * first.
	 */
	public static final int PAY_RESULT=1000;
	
	/**
	 * onCreate calls this only when serverconfig_run_sover is empty or "0"; otherwise it loads a
	 * library by absolute path instead.
	 */
	public static void loaddll() {
		System.loadLibrary("game");
	}
	
	private UpdateManager mUpdateManager; //更新管理
	
	
	
	/**
	 * Created in onCreate and cancelled in onDestroy; its task runs on the timer's own thread, not
	 * the UI thread.
	 */
	Timer mTimer;
	/**
	 * The timer task does nothing while this is 0. It is set to 1 right after scheduling, well
	 * before the first run at 4000 ms, so in practice every run sees 1.
	 */
	public int loadok=0;
	
	/**
	 * Built when the class loads, so it is bound to that thread's looper; onCreate passes it to
	 * dfwio.
	 */
	private static final Handler MyHandler1 = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		my=this;
		
        
        // The ids are looked up by name at runtime, and getIdentifier gives 0 for a missing name.
        // layout_main must be resolved here because several branches below call setContentView
        // with it.
        UpdateManager.layout_main = getResources().getIdentifier("main", "layout",
        		getPackageName());

        UpdateManager.layout_progress = getResources().getIdentifier("progress", "layout",
        		getPackageName());

        UpdateManager.layout_progress_id = getResources().getIdentifier("progress", "id",
        		getPackageName());
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mUpdateManager = new UpdateManager(card0320.this);

		// Gives UpdateManager the pay-result handler, so whatever it posts to handler ends up in
		// handleMessage below.
		mUpdateManager.handler=handler;

		
				dfwio.mHandler = MyHandler1;

		            
		  	       dfwface.mUpdateManager = mUpdateManager;
	           dfwface.packageName = getApplicationInfo().packageName;
	            
	            dfwface2=new dfwface();
	            
	            ((CmgameApplication)getApplication()).test();
	            
	            
	            		// Any other value names a library file. It is moved to the location
	            		// getsopath_files("") gives and loaded from there. Both branches run
	            		// before super.onCreate.
	            		if (dfwface.serverconfig_run_sover.equals("") || dfwface.serverconfig_run_sover.equals("0"))
    				{
    					loaddll();	
    					
    				}else{
    			          String filedll=dfwface.getsopath_files(dfwface.serverconfig_run_sover);
    			          String filedll1=dfwface.getsopath_files("");
    			          dfwface.moveFile(filedll, filedll1);
    			          // filedll is reset to the destination path, so System.load receives that
    			          // fixed path whatever moveFile returned.
    			          filedll=dfwface.getsopath_files("");
    			          Log.e("loaddll",filedll);
    			          System.load(filedll);
    				}
	               	
	             
	            super.onCreate(savedInstanceState);
	    		
	        // The first run comes after 4 s and then every 3 s. Each run reads one value into
	        // dfwface.mem0 and logs it. While downstart > 0 it adds 1 and caps the result at 100,
	        // e.g. 98 becomes 99, then 100, then stays 100.
	        mTimer = new Timer();
    	    mTimer.schedule(new TimerTask() {
    	        public void run() {
    	        	 if (loadok !=0)
    	        	 {
  	                     dfwface.readmemory(dfwface.mem0, 1);
	                   Log.d("1222",Integer.toString(dfwface.mem0[0]));
	        	       if (mUpdateManager.downstart>0)
	        	       {
	        	    	   mUpdateManager.downstart=mUpdateManager.downstart+1;
		        		    	if (mUpdateManager.downstart>=100)
		        		    	{
		        		    		mUpdateManager.downstart=100;
		        		    	}
	        	       }
        	 }
    	        }
    	    }, 4000, 3000);
    	    loadok=1;
    	    long sdfree = mUpdateManager.getAvailaleSize();
    	    // Without external storage it shows the main layout, calls exit_msg and skips the rest
    	    // of the setup.
    	    if (mUpdateManager.dfwsystem1.haveSD()==false)//exit
    	    {
                setContentView(UpdateManager.layout_main);	 
                
                mUpdateManager.dfwsystem1.exit_msg(card0320.this,"","");
        		    
    	    }else{    	    	    
    		mUpdateManager.get_serverconfig(0);
    		Log.d("111",mUpdateManager.serverconfig_assets);
    		// indexOf gives -1 when the text is absent, so <= 1 means absent or at the very start.
    		// In that case 5 MB (5,242,880 bytes) of free space is required; otherwise 30 MB
    		// (31,457,280 bytes) is required.
    		int webconfig_pos=mUpdateManager.serverconfig_http.indexOf("serverconfig.txt");
    		if (webconfig_pos<=1)
    		{
    			if (sdfree<5*1024*1024)
    				{
    						setContentView(UpdateManager.layout_main);	 
    				                mUpdateManager.dfwsystem1.exit_msg(card0320.this,"","" + Environment.getExternalStorageDirectory());
    						    return;
    				}
    		}else{
    			 if (sdfree<30*1024*1024)
 				{
 						setContentView(UpdateManager.layout_main);	 
 				                mUpdateManager.dfwsystem1.exit_msg(card0320.this,"","" + Environment.getExternalStorageDirectory());
 						    return;
 				}
    		}
    	    if (webconfig_pos>1)
    	    {
    	    	// Config mode 0 is always read; mode 1 is read only when the config path was found
    	    	// past index 1.
    	    	mUpdateManager.get_serverconfig(1);
    	    }
    	    dfwface.dfwface_inipay();
    	    if (mUpdateManager.gamechongzhi.equals("10086"))
    	    {
    	    	mGLSurfaceView.key_back=true;
    	    }
    	    // A web config of more than 20 characters counts as present. If its version differs
    	    // from the assets version, a full update check runs. If the versions are equal, a
    	    // configured run_sover first replaces the assets library version, and a differing web
    	    // library version then triggers checkUpdateInfo with checkvar_mode 1.
    	    if (mUpdateManager.serverconfig_web.length()>20)
    	    {
            	    if (mUpdateManager.serverconfig_assets_ver.equals(mUpdateManager.serverconfig_web_ver)==false)
            	    {
            	    	 setContentView(UpdateManager.layout_main);
                	   	mUpdateManager.checkUpdateInfo();	 
            	    }else{
            	    	if (!dfwface.serverconfig_run_sover.equals("") && !dfwface.serverconfig_run_sover.equals("0"))
        				{
            	    			mUpdateManager.serverconfig_assets_sover=dfwface.serverconfig_run_sover;
        				}
            	    	if (mUpdateManager.serverconfig_web_sover!="" && mUpdateManager.serverconfig_assets_sover.equals(mUpdateManager.serverconfig_web_sover)==false)
            	    	{
            	    		 setContentView(UpdateManager.layout_main);
            	    		 mUpdateManager.checkvar_mode=1;
                     	   	mUpdateManager.checkUpdateInfo();	                   		
            	    	}
            	    }
            	    
    	     }else{
  	    	// The web config is short or missing but a config path was found, so the main layout
  	    	// is shown and exit_msg is called.
  	    	if (webconfig_pos>1)
  	    	{
		                setContentView(UpdateManager.layout_main);	 
		                mUpdateManager.dfwsystem1.exit_msg(card0320.this,"","");
  	    	}
    	     }
    	    }
    	    
    	    
    	   

    
    }
    
    @Override
    protected void onDestroy() {
    	// Stops the polling task so it no longer reads mUpdateManager after the activity is gone.
    	mTimer.cancel();
    	super.onDestroy();
    }
    
    static card0320 my=null;
    static String TAG="AlixDemo";
    dfwface dfwface2;
    
    /**
     * Created with the activity, so it runs on the main looper. Only PAY_RESULT and 999999 reach
     * the parsing below; other codes return at once. For 999999 the pay call runs first and
     * msg.obj is then parsed in the same way.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage  handleMessage");
			try {
			    switch (msg.what){
				case PAY_RESULT:
					break;
				case 999999:
					// start the Huawei payment, then handle msg.obj as a pay result
					mUpdateManager.huawei_play("", "", mUpdateManager.i1, mUpdateManager.i2, mUpdateManager.i3, mUpdateManager.i4);
					break;
				default:
					return;
			    }
			    // result is only ever set to "", so the toast at the end shows empty text.
			    String result="";
                    String strRet = (String) msg.obj;
	                  Log.e(TAG, "GET PAY RESULT " + strRet);
	                // A non-String or malformed msg.obj, or a missing key in getString, throws.
	                // The catch below prints it, so no dfwface callback runs and no toast is
	                // shown.
	                JSONObject objContent = new JSONObject(strRet);
	                String stated = objContent.getString("returnCode");//处理状态
	                if (stated.equals("0"))
	                {
	                    String message = objContent.getString("errMsg");
	                    if (message.equals("success")) {
		                    String amount = objContent.getString("amount");
		                    String signature = objContent.getString("sign");//签名
		                    String  orderID = objContent.getString("orderID");
		                    String  requestId = objContent.getString("requestId");
		                    String  userName = objContent.getString("userName");
		                    String  time = objContent.getString("time");
		                    Map<String, String> payParam = new HashMap<String, String>();
		                    payParam.put("userName", userName);
		                    payParam.put("orderID",orderID);
		                    payParam.put("amount", amount);
		                    payParam.put("errMsg",message);
		                    payParam.put("time",time);
		                    payParam.put("requestId", requestId);
		                    boolean flag = true;          
		                    if (flag) {
		                    	result="";
		                    	// showchongz is cleared before each dfwface callback: success,
		                    	// error and exit.
		                    	dfwio.showchongz=0;
		                    	dfwface.chongzhi_ok();
		                    } else {
		                    	result="";
		                    	dfwio.showchongz=0;
		                    	dfwface.chongzhi_error();
		                    }
	                        Log.e(TAG,"Rsa.doChec = " + flag);
	                    }
	                }else{
	                    // A returnCode other than "0" and "30002", or "0" without errMsg
	                    // "success", only reaches the toast.
	                    if (stated.equals("30002"))
	                    {                                       
	                    	result="";
	                    	dfwio.showchongz=0;
	                    	dfwface.chongzhi_exit();
	                    }
	                }
			Toast.makeText(mUpdateManager.mContext, result, Toast.LENGTH_SHORT).show();
            
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   }; 
}
