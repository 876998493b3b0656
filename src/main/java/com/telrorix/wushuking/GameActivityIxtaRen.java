/*
 * Hosts a native game inside an Android activity and bridges it to the MySquar SDK for login,
 * payment and event tracking. onCreate loads the TTMX native library, builds the GL view, starts
 * the SDK and opens its login screen right away. It assigns the static mContext and mHandler last,
 * and the static entry points depend on them, so those must not be called before onCreate returns.
 * SDK callbacks pass results back to native code through the three native methods. The lifecycle
 * methods keep isGameRunning, the native renderer, sound and the SDK in step.
 */
package com.telrorix.wushuking;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.ixtaren.GameActivity;
import com.ixtaren.GameGLSurfaceView;
import com.ixtaren.GameRender;
import com.ixtaren.SoundManager;
import com.mysquar.sdk.MySquarSDK;
import com.mysquar.sdk.MySquarSDKListener;
import com.mysquar.sdk.internal.MySquarSDKConfig;
import com.mysquar.sdk.internal.ProductFlavors;
import com.mysquar.sdk.model.res.UserInfo;

import io.fabric.sdk.android.Fabric;

public class GameActivityIxtaRen extends GameActivity implements Runnable,MySquarSDKListener{
    /**
     * Static reference to the live activity that the static methods act on; it is assigned at the
     * end of onCreate.
     */
    public static GameActivityIxtaRen mContext;
    public static Handler mHandler;

	public static String PREFS_NAME = "MySquar_sharepreference";
	public static boolean isShowPauseDialog = false;
	GameGLSurfaceView mGLView;
	/**
	 * Holds the order ID from the latest StartPay call until onPaymentResult reports it, so only
	 * one order is tracked at a time and a second StartPay overwrites the first.
	 */
	private String order_id = "";

    private static boolean splash_has_been_show = false;

    /**
     * These are linked against the library loaded in onCreate, and calling them before
     * System.loadLibrary throws UnsatisfiedLinkError.
     */
    public native static void nativeGameLogin(String pszUserName, String pszSign);
    public native static void nativeGameLogout();
    public native static void nativePaymentResultSuccess(String pszOrderID);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		channelId = CHANNEL_NORMAL;

        Fabric.with(this, new Crashlytics());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	        
	    ActivityManager am = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);

	    ConfigurationInfo configInfo = am.getDeviceConfigurationInfo();
	    // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
	    // lower 16, so 0x20000 means 2.0. For example, 0x30000 (3.0) sets the flag and 0x10001
	    // (1.1) clears it.
	    isSupportEs2 = configInfo.reqGlEsVersion >= 0x20000;
				        
	    System.loadLibrary("TTMX");

	    this.initPackageInfo();

	    // Runs this object's run() on a separate thread, alongside the rest of onCreate.
	    Thread thread = new Thread(this);
	    thread.start();

	    initPaths(getPath());

	    //应用运行时，保持屏幕高亮，不锁屏
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);

		mGLView = findViewById(R.id.glView);
		GameGLSurfaceView.mainView.setTextField(findViewById(R.id.textField));
		mGLView.setVisibility(View.VISIBLE);

		// Chooses the production environment before initialize so the SDK starts against it.
		MySquarSDKConfig.setEnv(ProductFlavors.PRODUCTION); //这行代码用于mysquar功能测试环境和生产环境转换
		
		MySquarSDK.getInstance().initialize(this);
		MySquarSDK.getInstance().setMySquarSDKListener(this);
        // Login is requested here, before mHandler and mContext are set.
        MySquarSDK.getInstance().login(this);//直接弹出登录界面

        // Created in onCreate, so it is bound to the main looper. RegisterLogin and GameLogout
        // post to it so that SDK login and logout run on the UI thread whichever thread calls
        // them.
        mHandler = new Handler();
		mContext = this;
    }

    @Override
    public void onContentChanged ()
    {
    	super.onContentChanged();
    }
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }
    
    @Override
	public void onWindowAttributesChanged (WindowManager.LayoutParams params)
    {
    	super.onWindowAttributesChanged(params);
    }
    
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
   	{
   		super.onWindowFocusChanged(hasFocus);
		
		// Sound resumes on any focus change, gained or lost, while onResume has marked the game
		// running.
		if (isGameRunning)
		{   			
    		SoundManager.OnResume();
   		}
    }
    
	protected void onPause()
	{
		// The flag is cleared before the native renderer and sound pause, so a focus change during
		// pausing does not resume sound.
		isGameRunning = false;
		super.onPause();
		GameRender.nativeOnPause();

		SoundManager.OnPause();

		MySquarSDK.getInstance().onPause();
	}

	/**
	 * Returns true while the keyguard restricts input, meaning the lock screen is showing.
	 */
	public static final boolean isScreenLocked(Context c) {
		KeyguardManager mKeyguardManager =
				(KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		MySquarSDK.getInstance().onNewIntent(GameActivityIxtaRen.this, newIntent);
	}
    
    protected void onResume()
    {
		isGameRunning = true;
    	super.onResume();
    	GameRender.nativeOnResume();

    	MySquarSDK.getInstance().onResume(this);
    }

	protected void onStop()
	{
		super.onStop();
		isGameRunning = false;
	}
    
    protected void onDestroy()
    {
		splash_has_been_show = false;
        super.onDestroy();
        MySquarSDK.getInstance().onDestroy();
    }

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO)
		{

		}
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		// Only the first back event is taken here, and repeats from a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0))
		{
			// The confirmation dialog is shown only when the native side returns true. In both
			// cases handled is set true, so the default back action of finishing the activity
			// never runs.
			if (nativeShowLastWindow())
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(app)
						.setIcon(R.drawable.ic_launcher)
						.setTitle("Exit Game")
						.setMessage("Are you sure you want to exit?")
						.setNegativeButton("cancel",
								new DialogInterface.OnClickListener()
								{
									// Cancel does nothing extra, because the dialog dismisses
									// itself when a button is pressed.
									public void onClick(DialogInterface dialog, int which)
									{
									}
								}

						).setPositiveButton("confirm",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // Ends the whole process instead of only finishing the
                                        // activity.
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        finish();
                                    }
                                }
                        );

				ad.show();
			}

			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
        
        return handled;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		MySquarSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    public static void RegisterLogin()
    {
        mHandler.post(new Runnable(){
            @Override
            public void run(){
                MySquarSDK.getInstance().login(mContext);
            }
        });
    }

	@Override
	public void onLoggedIn(UserInfo userInfo, String accessToken)
	{
		Log.d("onLoggedIn userInfo:", userInfo.getUserID());

		// The SDK user ID and access token are passed to native code as the user name and the
		// sign.
		GameActivityIxtaRen.nativeGameLogin(userInfo.getUserID(), accessToken);
	}

	public static void GameLogout()
	{
		Log.d("GameLogout .... :", "GameLogout");
		mHandler.post(new Runnable(){
			@Override
			public void run(){
				MySquarSDK.getInstance().logout(mContext, true);
			}
		});
	}

	/**
	 * SDK callback that reports the logout to native code.
	 */
	@Override public void onLoggedOut()
	{
		Log.d("onLoggedOut .... :", "onLoggedOut");
        GameActivityIxtaRen.nativeGameLogout();
	}

    /**
     * Unlike login and logout, this calls the SDK on the caller's thread without posting to
     * mHandler. The product ID picks the package, and the order ID is only remembered for the
     * result callback.
     */
    public static void StartPay(String pszOrderID, String strProductID)
    {
		mContext.order_id = pszOrderID;

		MySquarSDK.getInstance().showPaymentWithPackageID(mContext, strProductID);
    }

    @Override public void onDetectUtmSource(String s)
	{
	}

    @Override public void onShouldResumeGame()
	{
    }

    @Override public void onPaymentResult(boolean success) {
        if (success) {
            // Only success reaches native code. On failure nothing is reported and order_id keeps
            // its value.
            GameActivityIxtaRen.nativePaymentResultSuccess(mContext.order_id);
        }
    }

    public static void RecordGameRoleInfo(String pszRoleID, String pszRoleName, String pszZoneID, String pszZoneName)
    {
        Log.d("tracking....", "RecordGameRoleInfo roleId : " + pszRoleID);
        Log.d("tracking....", "RecordGameRoleInfo roleName : " + pszRoleName);
        Log.d("tracking....", "RecordGameRoleInfo zoneId : " + pszZoneID);

		// The zone ID is set as the server ID first, then sent again with the role in the
		// enter-game event.
		MySquarSDK.getInstance().setServerID(pszZoneID);
        MySquarSDK.getInstance().trackEnterGame(pszZoneID, pszRoleName, pszRoleID);
    }

    public static void trackingLoginFirst() 
    {
    }
    
    public static  void trackingDownLoadBegin() 
    {
	    	Log.d("tracking....", "trackStartUpdateGame ...");
        // Logs, then reports the start of a game update to the SDK.
        MySquarSDK.getInstance().trackStartUpdateGame();
    }
    
    public static void trackingDownLoadEnd()
    {
    	Log.d("tracking....", "trackingDownLoadEnd ...");
		MySquarSDK.getInstance().trackUpdateGameSuccess();
    }
    
    public static void trackingTouturialStart()
    {
    	Log.d("tracking....", "trackingTouturialStart ...");
		// Reports tutorial start to the SDK.
		MySquarSDK.getInstance().trackTutorialBegin();
    	
    }
    
    public static void trackingTouturialEnd()
    {
    	Log.d("tracking....", "trackingTouturialEnd ...");
		// Reports tutorial completion to the SDK.
		MySquarSDK.getInstance().trackTutorialComplete();
    }
    
    public static void trackingCreateRole(String roleName, String roleId, String zoneId)
    {
    	Log.d("tracking....", "trackingCreateRole...");
		// The SDK takes the zone first, then the name and then the ID, which is the reverse of
		// this method's parameter order.
		MySquarSDK.getInstance().trackCreateCharacter(zoneId, roleName, roleId);
    }
    
    public static void trackingLevelUp(String level, String roleId, String zoneId)
    {
    	Log.d("tracking....", "trackingLevelUp...");
    }
    
}
