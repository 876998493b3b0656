/*
 * Bridges a native game engine to Android services through static methods that all use the
 * activity instance stored in app. Resource folders are chosen between external storage and the
 * data directory. initPackageInfo builds version-specific folder names, memoryCheck picks a
 * location with enough free space and records it in shared preferences, and getPath later reads
 * that record to return the same place. Other helpers show wait and message dialogs on the UI
 * thread and pass button presses to native code and registered listeners. They also unzip an
 * expansion archive while reporting progress to native code, and report device, version and memory
 * details.
 */
package com.ixtaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mysquar.sdk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every static helper dereferences app, so none may be called before an instance has been
 * constructed.
 */
public class GameActivity extends Activity
{
	/**
	 * Assigned in the constructor, so the most recently constructed instance serves as context,
	 * package source and UI-thread handle for all static calls.
	 */
	public static GameActivity app = null;
	/**
	 * Set by memoryCheck to the folder it chose and created, whether that is on external storage
	 * or in the data directory.
	 */
	public static String UPDATE_SAVENAME = "";
	public static String HOMEPAGE = "http://www.mydrivers.com";
	protected static FrameLayout fram;
	protected static RelativeLayout relative;
	protected static ProgressBar bar1;

	/**
	 * The next three fields are filled by UnZipFolder and read by DoUnZipFolder, so DoUnZipFolder
	 * works on whatever archive, destination and entry count the last UnZipFolder call stored.
	 */
	private static  int obbZipFileCount ;
	private static String obbUnZipSrc;
	private static String obbUnZipDest;
	
	
	/**
	 * Name of the private preferences file that records the chosen resource location under
	 * RESOURCE_LOND_PATH_KEY.
	 */
	public final static String PERENCES_NAME = "cutefighters_data";
	public final static String RESOURCE_LOND_PATH_KEY = "loadPathkey";
	/**
	 * Default that getPerences returns for an absent key, meaning no location has been recorded
	 * yet.
	 */
	public final static String RESOURCE_LOND_PATH_NONE = "none";
	/**
	 * SD_RESOURCE is appended to the external storage root and SYS_RESOURCE to the data directory
	 * root; initPackageInfo replaces both with names ending in the version.
	 */
	public static String SD_RESOURCE = "/cutefighters2014_resourcenew";
	public static String SYS_RESOURCE = "/data/com.ixtaren.cutefighters2014/files/cutefighters2014_resourcenew";
	public static boolean isSupportEs2 = false;
	public static final String AUDIO_RESOURCE_PATH = "/audio";
	
	public static boolean isSupportMultipleContext = true;
	public static boolean isGameRunning = false;
	public static int channelId = 0;
	
	/**
	 * Listeners are notified in registration order; addMsgBoxListener refuses duplicates.
	 */
	private static List<MessageBoxListener> msgBoxListeners = new ArrayList<MessageBoxListener>();
	
	public static final int CHANNEL_NORMAL  = 0;

	/**
	 * Version suffixes whose leftover resource folders run() deletes.
	 */
	String oldVersion[] = {"2.3.0","2.4.2","2.4.3"};
	
	public static native boolean nativeShowLastWindow();
	
	public native void setLowMem(long size);
	
	public static ProgressDialog progressDialog;  
	
	public static ClipboardManager mClipBoard;
	
	/**
	 * Storing this here, before onCreate, makes the static helpers usable as soon as the framework
	 * creates the activity.
	 */
	public GameActivity()
	{
		app = this;
		Http.init();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CopyToSystemClipBoard depends on this field, so it can only work after onCreate.
		mClipBoard =(ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
		InitSinaAnalytics();
	}

	private void InitSinaAnalytics(){
		
		
	}
	/**
	 * Gathers the app label, version name, device id, OS release and a shortened model, then hands
	 * them to GameRender.InitPaths with the APK path, the internal files directory and the given
	 * resource path. Any exception, such as a failed package lookup, is printed and the native
	 * side is not called. For example, the model "Galaxy Note 10" becomes "GalaxyNote10".
	 */
	public static void initPaths(String path){
		String deviceID = getDeviceID();
		
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
			ApplicationInfo info = app.getApplicationInfo();
			String name = info.loadLabel(pm).toString();
			String versionName = pi.versionName;
			String osVersion = getAndroidOSVersion();
			String model = Build.MODEL;
			// Models longer than 32 characters are cut to their first 32, and spaces are then
			// removed.
			if(model.length() > 32)
				model = model.substring(0, 32);
			model = model.replace(" ","");
			System.out.println("ok in GameActiviy InitPath   1["+app.getPackageResourcePath()+"] 2["+app.getFilesDir().getAbsolutePath()+"] 3["+path+"]");
			GameRender.InitPaths(app.getPackageResourcePath(),app.getFilesDir().getAbsolutePath(), path,name,versionName,deviceID,
					isSupportEs2,osVersion,model, channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the resource folders of each version in oldVersion. While external storage is
	 * mounted, the external prefix built from the package name is used; otherwise the
	 * data-directory prefix is used. The storage state is re-read for every version. If the
	 * package lookup fails, both prefixes stay empty, so each path is just the storage root
	 * followed by the version string.
	 */
	public void run() {
		String resource = "";
		String sysResource = "";
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
			String pkname= pi.packageName;
			sysResource = "/data/"+pkname+"/files/sqsd_resource";
			String sd_resource = "/"+pkname+"/sqsd_resource";
			resource = sysResource;
			resource = sd_resource;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("test", "delete  path "+11);
		// Folders left by the listed older versions are named by the storage root and the resource
		// prefix with the version string appended, for example root + prefix + "2.4.2".
		for(int i = 0 ; i < oldVersion.length ; i ++ ){
			 String savePath;
		     File sdFileDir;
		     boolean sdCardExist = Environment.getExternalStorageState()
		     .equals(android.os.Environment.MEDIA_MOUNTED);
		     if (sdCardExist) {
		    	 sdFileDir = Environment.getExternalStorageDirectory();
		    	 savePath = sdFileDir.getPath() + resource + oldVersion[i];
		    	 deleteDirectory(savePath);
		     }else {
		    	 sdFileDir = Environment.getDataDirectory();
		   		 savePath = sdFileDir.getPath() + sysResource + oldVersion[i];
		   		deleteDirectory(savePath);
		   	 }
		}
		
	}
	
	public static String GetPackageName(){
		return app.getPackageName();
	}
	
	/**
	 * When the workpath entry is absent the value is "", so the result ends with a slash, for
	 * example "com/ixtaren/".
	 */
	public static String GetClassPathName(){
		 // Example: package com.ixtaren with workpath metadata "game" gives "com/ixtaren/game".
		 String value = getApplicationInfoBykey("workpath");
		 String workPath = app.getPackageName() + "." + value;
	     return workPath.replace('.', '/');
	}
	
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int GetPackageVersionCode(){
    	 int versionCode = 0;
    	 try {
			PackageManager pm = app.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
    }
	
	public static void CopyToSystemClipBoard(String str) throws Exception{
			mClipBoard.setText(str); 
	}
	/**
	 * An asset that openFd cannot open gives 0, which a caller cannot tell apart from offset 0
	 * with length 0.
	 */
	public static long GetResourceInfo(String fileName) {
		try {
			AssetFileDescriptor assetFileDescritor = app.getApplicationContext().getAssets().openFd(fileName);
			long off = assetFileDescritor.getStartOffset();
			long len = assetFileDescritor.getLength();
			assetFileDescritor.close();
			// offset in the high 32 bits, length in the low 32 bits
			return (off << 32) | (len);
		} 
		catch (IOException e) {
		}
		return 0;
	}
	
	/**
	 * Returns the external folder only when storage is mounted and the recorded location is unset
	 * or equal to that folder. Otherwise it returns the data-directory folder, so a location
	 * memoryCheck recorded on internal storage keeps later calls there even when a card is
	 * present.
	 */
	public static String getPath(){
		File sdDir = null;
		String savePath = "";
		Log.e("test", "getPath=="+app.getFilesDir().getAbsolutePath());
		try{
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if(sdCardExist==true){
				sdDir = Environment.getExternalStorageDirectory();
				savePath = sdDir.toString() + SD_RESOURCE;
				Log.i("test", "perence path===>"+getPerences(RESOURCE_LOND_PATH_KEY));
				if(getPerences(RESOURCE_LOND_PATH_KEY).equals(RESOURCE_LOND_PATH_NONE)||
						getPerences(RESOURCE_LOND_PATH_KEY).equals(savePath)){
					Log.i("test", "sdpath=="+savePath);
					return savePath;
				}
			}
			
			sdDir = Environment.getDataDirectory();
			savePath = sdDir.getPath() + SYS_RESOURCE;
			Log.i("test", "systempath=="+app.getFilesDir().getAbsolutePath());
		}catch(Exception e){
			Log.e("test", "getPath== error"+savePath);
			e.printStackTrace();
			// On an exception, the result falls back to the external folder built from whatever
			// sdDir held.
			savePath = sdDir.toString() + SD_RESOURCE;
		}
		
		return savePath;
	}
	/**
	 * size is in megabytes. Returns 1 once a folder with more free space than that is created if
	 * needed and recorded in the preferences, 0 in one external case and -1 when the data
	 * directory is too full. External storage wins when it has room and the recorded location is
	 * unset or already external; otherwise control falls through to the data-directory check.
	 */
	public static int memoryCheck(int size){
		// For example, size 100 gives 104857600 bytes.
		long MINLIMIT = size*1024*1024;
		boolean ishaveSD=false;
		
		String status = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(status)){
			
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			
			long blockSize = sf.getBlockSize();
			
			long availCount = sf.getAvailableBlocks() ;
			
			// Both factors are long, so the product holds free space of several gigabytes.
			long availSize = blockSize *availCount ;
			
			Log.i("test", "sdcard  availSize=="+availSize/1024/1024+"   size=="+size);
			
			ishaveSD =true;
			
			if(availSize > MINLIMIT){
				UPDATE_SAVENAME = sdcardDir.getPath();
				UPDATE_SAVENAME = UPDATE_SAVENAME + SD_RESOURCE;
				File file = new File(UPDATE_SAVENAME);
				if(!file.exists()){
					file.mkdirs();
				}
				
				boolean isLastSD = false;
				
				// An unset preference is claimed for the external folder; both this case and an
				// already-external record return 1 immediately.
				if(getPerences(RESOURCE_LOND_PATH_KEY).equals(RESOURCE_LOND_PATH_NONE)){
					setPerences(RESOURCE_LOND_PATH_KEY, UPDATE_SAVENAME);
					isLastSD = true;
				}
				else if(getPerences(RESOURCE_LOND_PATH_KEY).equals(UPDATE_SAVENAME)){
					isLastSD = true;
				}
				if (isLastSD) {
					setPerences(RESOURCE_LOND_PATH_KEY, UPDATE_SAVENAME);
					return 1;
				}
				// Reached only when a different location is recorded. Native code is told of the
				// external path for sizes over 50 before the data-directory check below runs, and
				// that check may call initPaths again and overwrite the record.
				if( size > 50){

					initPaths(UPDATE_SAVENAME);
				}
				
			}else if (getPerences(RESOURCE_LOND_PATH_KEY).equals(sdcardDir.getPath() + SD_RESOURCE)){
				if(size > 90){
					return 0;
				}
			}
		}
	    File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks() ;
		long availSize = blockSize *availCount ;
		if(availSize > MINLIMIT){
				
		
				UPDATE_SAVENAME = root.getPath();
				UPDATE_SAVENAME = UPDATE_SAVENAME + SYS_RESOURCE;
				
				File file = new File(UPDATE_SAVENAME);
				if(!file.exists()){
					file.mkdirs();
				}
				
				
				// initPaths is called here only when external storage was mounted; without a card,
				// native code is not notified from this method.
				if(ishaveSD)
				{
					Log.i("test", "path=="+UPDATE_SAVENAME);
					initPaths(UPDATE_SAVENAME);
				}
				// Recording the internal folder makes later getPath calls return it.
				setPerences(RESOURCE_LOND_PATH_KEY, UPDATE_SAVENAME);
				return 1;
				
			
		}else {
			return -1;
		}
		
		
	}
	
	/**
	 * "homepage" is answered from the HOMEPAGE field without reading the manifest. Other keys read
	 * string metadata. A missing entry, a missing metadata bundle or any other exception ends with
	 * "" after the null check. For "channel", values longer than 50 characters lose only their
	 * first character, so 51 characters become 50.
	 */
	public static String getApplicationInfoBykey(String key){
		 String value = "";
		 if(key.equals("homepage")){
			 value = HOMEPAGE;
		 }else{
			try {
				  PackageManager pm = app.getPackageManager();
				  ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
				  if (info != null)
					  {
					   value = info.metaData.getString(key);
					   if(key.equals("channel"))
					   {
						   if(value.length() > 50)
						   {
							   value = value.substring(1, value.length());
						   }
					   }
					  }
					 } catch (Exception e) {
					   e.printStackTrace();
			}   
			Log.i("test", "msg==="+value);
			if( value == null){
				value = "";
			}
		 }
		 return value;
	}
	/**
	 * Missing keys, non-integer values and lookup exceptions all give 0.
	 */
	public static int getApplicationInfoBykeyRI(String key){
	 int value = 0;		
	try {
	  PackageManager pm = app.getPackageManager();
	  ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
	  if (info != null)
	   value = info.metaData.getInt(key);
	 } catch (Exception e) {
	   e.printStackTrace();
	}   
	Log.i("test", "msg==="+value);
	return value;
	}
	 @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	 
	 @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * commit writes synchronously, so a getPerences call right after sees the new value.
	 */
	public static void setPerences(String key,String value){
		SharedPreferences mySharedPreferences = app.getSharedPreferences(PERENCES_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Every absent key reads as "none", not only the path key.
	 */
	public static String getPerences(String key){
		SharedPreferences mySharedPreferences = app.getSharedPreferences(PERENCES_NAME,
	    Activity.MODE_PRIVATE);
	    return  mySharedPreferences.getString(key, RESOURCE_LOND_PATH_NONE);
	}

	 /**
	  * Failures, such as no activity able to handle the URL, are printed rather than thrown.
	  */
	 public static void OpenURL(String url)
	  {
		 Log.i("test", "open url = " + url);
		 try {
			 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			 app.startActivity(myIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	 /**
	  * Empties a directory depth-first: files are deleted directly, and each subdirectory is
	  * emptied recursively and then removed through deleteDirectory. The directory itself is left
	  * for the caller; a plain file path is deleted outright.
	  */
	 private static void deleteAllFile(String path) {  
        File file = new File(path);  
         if (!file.exists()) {  
          return;  
         }  
         if (file.isFile()) {  
          file.delete();  
             return;  
         }  
         if (file.isDirectory()) {  
          // list() returns null when the directory cannot be read; the resulting exception ends
          // the whole deletion in deleteDirectory's catch.
          String[] tempList = file.list();  
          File temp = null;  
          for (int i = 0; i < tempList.length; i++) {  
           if (path.endsWith(File.separator)) {  
            temp = new File(path + tempList[i]);  
           } else {  
            temp = new File(path + File.separator + tempList[i]);  
           }  
           if (temp.isFile()) {  
            temp.delete();  
           }  
           if (temp.isDirectory()) {  
            deleteAllFile(path + "/" + tempList[i]);
            deleteDirectory(path + "/" + tempList[i]);
           }  
          }  
         }  
       }  
	/**
	 * A directory can only be deleted once it is empty, hence the emptying first. A missing path
	 * does nothing, and errors are printed, never thrown.
	 */
	public static void deleteDirectory(String path) {  
       try {  
        deleteAllFile(path);
        File file = new File(path);  
        if (file.exists()) {  
         file.delete();   
        }    
       } catch (Exception e) {  
        e.printStackTrace();  
       }  
	}  
	/**
	 * Follows getPath's current choice, for example the external resource folder plus "/audio".
	 */
	public static String getAudioPath(){
		return getPath()+AUDIO_RESOURCE_PATH;
	}
	
	
	/**
	 * Sends one text through the default SmsManager. The sent-status intent targets this activity
	 * class, and no delivery intent is passed. Failures are only printed.
	 */
	public static void sendSMS(String number,String msg){
		try {
			Log.i("test", "num=="+number+"   msg=="+msg);
			PendingIntent pi =  PendingIntent.getActivity(app, 0, 
							new Intent(app, GameActivity.class), 0);

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(number, null, msg, pi, null);
			Log.i("test", "msgok");
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
		 
	/**
	 * Must run before getPath and memoryCheck for the versioned folder names to apply. For
	 * example, version name 2.5.0 appends "2.5.0" to both resource names.
	 */
	public static void initPackageInfo(){
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(app.getPackageName(), 0);
			String versionName = pi.versionName;
			String pkname= pi.packageName;
			
			SYS_RESOURCE = "/data/"+pkname+"/files/cutefighters2014_resource"+versionName;
			SD_RESOURCE = "/"+pkname+"/cutefighters2014_resource"+versionName;
			
			getAudioPath();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the upper-cased Wi-Fi MAC address, or "" when the manager or connection info is
	 * unavailable. A null address from WifiInfo is returned as null. Every exception and error is
	 * swallowed.
	 */
	public static String getMacAddress(){
		 String result = ""; 
		 try {  
             WifiManager wifiManager = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
             if (wifiManager != null) {  
                 WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
                 if (wifiInfo != null) {  
                     result = wifiInfo.getMacAddress();  
                     if (result != null && result.length() > 0){
                    	 result = result.toUpperCase();  
                     }
                 }  
             }  
         } catch (Exception e) {  
             Log.i("test", "Error getting device mac address: " + e.toString());
         } catch (Throwable t) {  
            
         }  
		return result;  
	}
	
	/**
	 * The Settings.Secure ANDROID_ID value; "" if the lookup throws. initPaths passes it to native
	 * code.
	 */
	public static String getDeviceID(){
		String deviceID = "";
        try {
        	ContentResolver cr = app.getContentResolver();
        	deviceID = Settings.Secure.getString(cr,Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}	  
		Log.i("test", "deviceID=="+deviceID);
		return deviceID;
	}
	public static String getAndroidOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * On a failed lookup this returns a fixed text instead of throwing, so callers always get a
	 * string.
	 */
	public static  String getClientVersionName() {
		PackageManager pm = app.getPackageManager();
	    PackageInfo pinfo = null;
		try {
			pinfo = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
	    return pinfo!=null?pinfo.versionName:"获取版本号出错" ;
	}
	/**
	 * Runs logcat to dump the last 500 lines in threadtime format, echoes each to standard output
	 * and concatenates them without separators. It blocks until logcat has exited.
	 */
	public static String onNativeCrashed() {
		String dbgText = "";
		Log.e("handller", "[onNativeCrashed]handle");
			Log.e("crash", "doInBackground begin");
			try {
				Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-t", "500", "-v", "threadtime" });
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					System.out.println("crash-report:" + line);
					dbgText += line;
				}
				process.waitFor();
				bufferedReader.close();
				process.destroy();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return dbgText ;
	}

	/**
	 * Free native heap in kilobytes, narrowed to int.
	 */
	public static int getAvailableMem(){
		return  (int) (Debug.getNativeHeapFreeSize() / 1024); 
	}
	
	/**
	 * Allocated native heap in kilobytes, narrowed to int.
	 */
	public static int getmem_SELF(){
		return  (int) (Debug.getNativeHeapAllocatedSize() / 1024); 
	}
	
	/**
	 * Posted to the UI thread. A dialog is created only when none exists, so repeated calls show
	 * one. It cannot be cancelled by the user, so only closeWait removes it. The custom layout
	 * replaces its content after show.
	 */
	public static void showWait(){
		app.runOnUiThread(new Runnable() {
            public void run() {
			if(progressDialog == null){
				progressDialog=new ProgressDialog(app,R.style.AppTheme);
				progressDialog.setMessage("正在加载...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
				progressDialog.show();   
				progressDialog.setContentView(com.telrorix.wushuking.R.layout.progress_dialog);
				
			}
            }
		});
	}
	
	/**
	 * Same as showWait(), but with the given message; if a dialog is already showing, tip is
	 * ignored.
	 */
	public static void showWait(String tip){
		final String t = tip;
		app.runOnUiThread(new Runnable() {
            public void run() {
			if(progressDialog == null)
			{
				Log.i("progressDialog", "showWait .... ");
				progressDialog=new ProgressDialog(app,R.style.AppTheme);
				progressDialog.setMessage(t);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				progressDialog.show();   
				progressDialog.setContentView(com.telrorix.wushuking.R.layout.progress_dialog);
			}
            }
		});
	}
	
	 /**
	  * Clearing the field lets the next showWait create a fresh dialog.
	  */
	 public static void closeWait(){
		 app.runOnUiThread(new Runnable() {
	            public void run() {
				if(progressDialog != null)
				{ 
					Log.i("progressDialog", "closeWait .... ");
					progressDialog.cancel();
					progressDialog.hide();
					progressDialog = null;
				}
			}
		 });
	 }
	 

    /**
     * Returns true only when the listener was newly added; contains compares with equals.
     */
    public static boolean addMsgBoxListener(MessageBoxListener listener) {
    	boolean retVal = false;
    	
    	if(!msgBoxListeners.contains(listener)) {
    		retVal = msgBoxListeners.add(listener);
    	}
    	return retVal;
    }
    
    /**
     * Returns false when the listener was not registered.
     */
    public static boolean removeMsgBoxListener(MessageBoxListener listener) {
    	boolean retVal = false;
    	
    	if(msgBoxListeners.contains(listener)) {
    		retVal = msgBoxListeners.remove(listener);
    	}
    	return retVal;
    }
    /**
     * Builds the dialog on the UI thread. A second, negative button appears only when btnCount is
     * above 1, so 0 or 1 gives a single positive button. Each press calls the native handler first
     * and then every listener, all with the same tag.
     */
    public static void showDialog(final String title, final String text, final int tag, final int btnCount){  
        Log.i("test", "showDialog title = " + title + ", text = " + text + ", tag = " + tag + ", btnCount = " + btnCount);
        
        app.runOnUiThread(new Runnable() {
            public void run() {
            	AlertDialog.Builder alert = new AlertDialog.Builder(app)
                .setTitle(title)
                .setMessage(text);
        	
        		if(btnCount > 1) {
        			alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPressed(tag);

							if(msgBoxListeners != null) {
								for (int i = 0; i < msgBoxListeners.size(); ++i) {
									MessageBoxListener l = msgBoxListeners.get(i);

									if (l != null) {
										l.cancelPressed(tag);
									}
								}
							}
						}
					});
        		}
        	
        		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {
						okPressed(tag);

						if(msgBoxListeners != null) {
							for (int i = 0; i < msgBoxListeners.size(); ++i) {
								MessageBoxListener l = msgBoxListeners.get(i);

								if (l != null) {
									l.okPressed(tag);
								}
							}
						}
        			}
        		});
        	
        		alert.show();
            }
        });
	}
	
	/**
	 * Returns the body only for status 200; other statuses give null, and a response without a
	 * status line is treated as 200. The connect timeout is 10000 ms, and network exceptions
	 * propagate to the caller.
	 */
	public static String requestHttpGet(String url) throws Exception{		
		String resTxt = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		httpGet.getParams().setIntParameter("http.connection.timeout", 10000);  
	    HttpResponse httpResponse = httpClient.execute(httpGet);
	    if (httpResponse != null) {
	        int status_code = httpResponse.getStatusLine() != null ? 
	        		httpResponse.getStatusLine().getStatusCode() : HttpStatus.SC_OK;
	        if (status_code == HttpStatus.SC_OK) {
	        	resTxt = EntityUtils.toString(httpResponse.getEntity());
	        }
	    }
	    return resTxt;
	}
	
	
    /**
     * Native progress callback: c is the 1-based index of the entry about to be extracted,
     * tatolcount the archive's entry total.
     */
    public static native void nativeOnOBBMainFileUnzipping(int c,int tatolcount);
    
    /**
     * zipFileString is relative to the expansion directory, so "x.zip" becomes that directory plus
     * "x.zip". The archive is opened once only to count entries for the progress total. The paths
     * go into static fields before extraction is posted, so this method returns before any file is
     * written.
     */
    public static  void UnZipFolder(String zipFileString, String outPathString) throws Exception {
    	
    	String srcZipFile = GetOBBFileHomeDir() + zipFileString;
    	
    	System.out.println("==============[GameActivityJODO][UnZipFolder]==========1= srcZipFile:" + srcZipFile);
    	
    	
    	obbUnZipSrc = srcZipFile;
    	obbUnZipDest = outPathString;
        
        {
        	ZipFile z = new ZipFile(srcZipFile);
        	obbZipFileCount = z.size();
        	z.close();
        }
        
        // Extraction is posted rather than run inline. Any failure inside it, including the
        // outside-destination check, is thrown on again on the main thread, so crash reporting
        // records it and the game does not go on with part of its data.
        ThreadUtil.runOnMainThread(new Runnable() {
            public void run() {
            	try{
                	DoUnZipFolder();
                }catch(Exception e){
                	throw new RuntimeException(e);
                }
                }
		});
    	
    }
	
    /**
     * The trailing slash matters because UnZipFolder appends the file name directly.
     */
    public static String GetOBBFileHomeDir(){
    	return Environment.getExternalStorageDirectory() + "/Android/obb/" + GetPackageName() + "/";
    }
		
    /**
     * Streams the archive stored by UnZipFolder into the stored destination. Progress is reported
     * before each entry, counting from 1, and every entry path must resolve inside the
     * destination. After the loop c is one past the entry count, so three entries log c:4.
     */
    public static void DoUnZipFolder() throws Exception {
    	System.out.println("==============[GameActivityJODO][DoUnZipFolder]==========1= ");
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(obbUnZipSrc));
        ZipEntry zipEntry;
        String szName = "";
        File destDir = new File(obbUnZipDest + File.separator);
        
        int c = 1;
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
        	
                szName = zipEntry.getName();
            
                nativeOnOBBMainFileUnzipping(c, obbZipFileCount);
            
                c++;
            
            
                if (zipEntry.isDirectory()) {
                    // Directory names end with a slash, which is dropped: "a/b/" becomes "a/b".
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(obbUnZipDest + File.separator + szName);
                    if (!isInsideDir(destDir, folder)) {
                        throw new IOException("Zip entry outside destination: " + szName);
                    }
                    folder.mkdirs();
                } else {
                    // Parent folders come only from earlier directory entries; if a file's folder
                    // has not been created, createNewFile throws and extraction stops.
                    File file = new File(obbUnZipDest + File.separator + szName);
                    if (!isInsideDir(destDir, file)) {
                        throw new IOException("Zip entry outside destination: " + szName);
                    }
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        byte[] buffer = new byte[1024];
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        
        } finally {
            inZip.close();
        }
        
        System.out.println("==============[GameActivityJODO][DoUnZipFolder]========== c:" + c + "  obbZipFileCount:" + obbZipFileCount);
	}

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator-ended prefix
     * stops "/data/out2" from matching base "/data/out", while the base itself counts as inside.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Native handlers that showDialog calls for the negative and positive buttons, before the Java
     * listeners.
     */
    public static native void cancelPressed(int tag);
    
    public static native void okPressed(int tag);
}
