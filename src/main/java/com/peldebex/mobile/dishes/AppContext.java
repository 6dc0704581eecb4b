package com.peldebex.mobile.dishes;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Volley;
import com.android.volley.core.RequestManager;
import com.baidu.mapapi.SDKInitializer;
import com.peldebex.mobile.dishes.contants.Config;
import com.peldebex.mobile.dishes.contants.NotifyObserable;
import com.peldebex.mobile.dishes.contants.SharedPreferencesHelper;
import com.peldebex.mobile.dishes.contants.User;
import com.peldebex.mobile.dishes.utils.DebugLog;
import com.peldebex.mobile.dishes.utils.UIUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class AppContext extends Application{
	
    /**
     * Assigned at the start of onCreate, before the process check, so getInstance returns this
     * object in every process of the app, including those that skip initialize.
     */
    private static AppContext instance;
    private NotifyObserable mObserable;// 观察者
    private User mUser;//用户登录信息
    private String mVersionName;
    private int mVersionCode;
    
	@Override
	public void onCreate() {
		super.onCreate();
        instance = this;
        // In a process with any other name, initialize is skipped, so mObserable, mUser and the
        // version fields keep their defaults there.
        if(checkIfIsAppRunning(getPackageName())) {
			initialize();
		}
	}
	
	private void initialize() {
		initAppVersion();
        initAppUmengSdk();
        initAppSettings();
        initBaiduMap();
		
        mObserable = new NotifyObserable();
        // Restores the stored login so that isLogin and getCurrentUserId reflect an earlier
        // session after a restart.
        mUser = SharedPreferencesHelper.getInstance(instance).getUser();
        RequestManager.initializeWith(this);
        Volley.setLoggable(Config.isDebug());
        DebugLog.enableDebugLogging(Config.isDebug());
        sendCrashReport();
	}
	
	private void initBaiduMap(){
		SDKInitializer.initialize(getApplicationContext());
	}
	
	private void initAppUmengSdk() {
		String channel = UIUtils.getApplicationForChannel(this);
		// A missing channel falls back to "peldebex" so analytics always gets a non-empty channel.
		if(TextUtils.isEmpty(channel))
			channel = "peldebex";
		Log.e("peldebex", "channel : " + channel);
		// Read from the resource: Config's debug flag is set only later, in initAppSettings
		MobclickAgent.setDebugMode(getResources().getBoolean(R.bool.idDebug));
        AnalyticsConfig.setAppkey(getResources().getString(R.string.umeng_appkey));
        AnalyticsConfig.setChannel(channel);
        
        // 调用sdk的接口
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
	}
	   
	private void initAppSettings() {
		Resources res = getResources();
		Config.setDebug(res.getBoolean(R.bool.idDebug));
		Config.mQQAppId = res.getString(R.string.qq_appid);
		Config.mQQSecret = res.getString(R.string.qq_secret);
		Config.mWeiXinAppId = res.getString(R.string.weixin_appid);
		Config.mWeiXinAppSecret = res.getString(R.string.weixin_secret);
	}
    
	private void sendCrashReport() {
		if (!Config.isDebug()) {
			// Installed only when debug is off. It takes the place of the default handler: the
			// stack trace goes to traces.txt in a "log" cache directory, and the process then
			// exits with status -1.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread thread, Throwable ex) {
					String crashReport = UIUtils.getStackTraceString(ex);
					File root = UIUtils.getBestCacheDir(AppContext.this, "log");
					File logFile = new File(root, "traces.txt");
					UIUtils.writeToFile(logFile.getAbsolutePath(), crashReport);
					System.exit(-1);
				}
			});
		}
	}

	/* ------------------------------------------ 获取全局变量  -----------------------------------------------*/
	public static AppContext getInstance() {
		return instance;
	}

	
	public User getCurrentUser() {
		return mUser;
	}

	public void setUser(User user) {
		mUser = user;
	}
	
	public String getCurrentUserId() {
		// Gives an empty string rather than null when nobody is logged in, so callers can build
		// request parameters without a null check.
		return mUser != null ? mUser.getUser_id() : "";
	}
	
	public String getVersionName() {
		return mVersionName;
	}
	
	public int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * 是否已经登录
	 */
	public boolean isLogin() {
		// A user object with an empty id still counts as logged out, for example "" gives false.
		return mUser != null && !TextUtils.isEmpty(mUser.getUser_id());
	}
	
	/**
	 * 退出登录
	 */
	public void logout() {
		mUser = null;
		// Wipes every stored preference, not just the user entry.
		SharedPreferencesHelper.getInstance(this).clearAll();
	}
	
	/* ------------------------------------------ 观察者 设计模式  -----------------------------------------------*/
	public void notifyObservers() {
		mObserable.notifyObservers();
	}

	public void notifyObservers(Object data) {
		mObserable.notifyObservers(data);
	}

	public void addObserver(Observer observer) {
		mObserable.addObserver(observer);
	}

	public void deleteObservers() {
		mObserable.deleteObservers();
	}
	/* ------------------------------------------ MISC  -----------------------------------------------*/
	private void initAppVersion() {
		// If the lookup fails, versionCode stays 0 and versionName stays null.
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			mVersionCode = pi.versionCode;
			mVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查当前进程名是否是注册的进程名
	 */
	private boolean checkIfIsAppRunning(String processName) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
			// A process counts only when both its pid and its name match; if no entry matches, the
			// loop ends and false is returned.
			if (processInfo.pid == pid && processName.equals(processInfo.processName))
				return true;
		}
		return false;
	}

}
