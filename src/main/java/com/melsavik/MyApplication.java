/*
 * Application class that stores the app context, applies a saved UI language before resources are
 * used, and starts ads, Remote Config and Firestore. Work that needs ad initialization goes
 * through runWhenInitialized. It queues runnables until the ads SDK reports completion and runs
 * them immediately after that. Both paths share the pendingTasks lock.
 */
package com.melsavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Locale;

import common.LogUtils;

public class MyApplication extends MultiDexApplication
{
	private static Context appContext;
	/**
	 * Guarded by synchronizing on itself; emptied once after ads initialization.
	 */
	private static final ArrayList pendingTasks = new ArrayList();
	private static boolean initialized = false;
	private static FirebaseRemoteConfig remoteConfig;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private void initAds()
	{
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				runPendingTasks();
			}
		});
	}

	public static Context getAppContext()
	{
		// Null until onCreate assigns it.
		return MyApplication.appContext;
	}

	public static FirebaseRemoteConfig getRemoteConfig() { return remoteConfig; }

	private void runPendingTasks() {
		synchronized (pendingTasks) {
			// Set before draining, so a queued task that calls runWhenInitialized runs inline
			// under the same reentrant lock instead of adding to the list being iterated.
			initialized = true;
			for(Object runnable : pendingTasks) {
				try {
					((Runnable)runnable).run();
				}
				catch(Throwable e) {
					// Each task is isolated so one failure does not stop the rest.
					LogUtils.logException(e);
				}
			}
			pendingTasks.clear();
		}
	}

	private void initRemoteConfig() {
		remoteConfig = FirebaseRemoteConfig.getInstance();

		remoteConfig.setDefaultsAsync(R.xml.remote_config);

		// Cached values younger than 60 seconds are reused instead of refetched.
		final long cacheExpiration = 60; // in seconds.

		remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					// Fetched values take effect only after activate; until then the XML defaults
					// apply.
					remoteConfig.activate();
				}
			}
		});
	}

	public static void runWhenInitialized(Runnable task) {
		synchronized (pendingTasks) {
			try {
				if (initialized)
					task.run();
				else
					pendingTasks.add(task);
			}
			catch(Throwable e) {
				LogUtils.logException(e);
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		SharedPreferences prefs = base.getSharedPreferences("MyShared", MODE_PRIVATE);
		String appLang = prefs.getString("app_lang","");
		// Empty means no language was chosen, so the device locale stays in force.
		if (appLang.isEmpty())
			return;
		Resources res = base.getResources();
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = new Locale(appLang);
		res.updateConfiguration(conf, displayMetrics);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		MyApplication.appContext = this;

		LogUtils.logMsg("application start");

		initAds();
		initRemoteConfig();

		FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
			.setPersistenceEnabled(true)
			.setCacheSizeBytes(10485760L)
			.build();
		FirebaseFirestore.getInstance().setFirestoreSettings(settings);
		if (LogUtils.isDebugBuild()) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
				}
			});
			thread.start();
		}
	}
}
