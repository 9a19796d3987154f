/*
 * Connects the host activity's lifecycle calls to a dispatcher singleton and keeps a static,
 * lock-guarded cache of parameter maps keyed by lifecycle method. Each cached method is announced
 * to JavaScript as an "android-lifecycle" message once the native library finishes loading. Only
 * initialize creates the cache map, so the static cache accessors rely on initialize having run
 * first. The exec methods pass each event to the dispatcher, and creation and new-intent events
 * also raise a receive-intent event afterwards.
 */
package com.syrotro.gcloud.msdk.pixui.core.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.syrotro.gcloud.msdk.core.interfaces.ILifeCycle;
import com.syrotro.gcloud.msdk.pixui.core.tools.JSMessageDefine;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXMessageUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MSDKPIXLifeCycleManager {
	/**
	 * Native-side listener, created per instance and registered with the dispatcher in the
	 * constructor.
	 */
	private ILifeCycle iLifeCycle;

	//java层的状态缓存
	private static LinkedHashMap<JSMessageDefine.LifeCycleMethod, HashMap> mCachingMethods;
	private static final String LIFECYCLE_TAG = "LifeCycle";
	/**
	 * Static, so the application-level callback is registered once per process, however many
	 * managers are built.
	 */
	public static MSDKPIXActivityLifeCycleCallback mMSDKPIXActivityLifeCycleCallback;

	private static final String KEY_MESSAGE = "message";
	private static final String KEY_METHODID = "methodID";

	/**
	 * Lookups and the replay take the read lock; creating the map, caching and removing take the
	 * write lock.
	 */
	private static ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
	private static Lock mReadLock = mLock.readLock();
	private static Lock mWriteLock = mLock.writeLock();

	static {
		// once the native library is loaded, replay the cached lifecycle events to js
		MSDKPIXInit.registerLibLoadListener(new MSDKPIXInit.LibLoadListener() {
			@Override
			public void onLibLoaded() {
				// Messages are collected under the read lock and sent only after unlocking, so the
				// JS send never runs while the lock is held.
				ArrayList<HashMap<String, String>> notifyParams = new ArrayList<HashMap<String, String>>();

				mReadLock.lock();
				for (JSMessageDefine.LifeCycleMethod method : mCachingMethods.keySet()) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put(KEY_METHODID, String.valueOf(method.getValue()));
					params.put(KEY_MESSAGE, "java lifecycle notification");
					notifyParams.add(params);
				}
				mReadLock.unlock();

				for (HashMap<String, String> params : notifyParams) {
					MSDKPIXMessageUtils.sendMsgToJs("", "android-lifecycle", params);
				}
			}
		});
	}

	public MSDKPIXLifeCycleManager() {
		iLifeCycle = new LifeCycleNative();
		MSDKPIXLifeCycleDispatcher.getInstance().registerLifeCycle(iLifeCycle);
	}

	public void initialize(Activity activity) {
		// Only the first call registers the callback; later calls, even with another activity,
		// reuse it.
		if(mMSDKPIXActivityLifeCycleCallback == null){
			mMSDKPIXActivityLifeCycleCallback = new MSDKPIXActivityLifeCycleCallback();
			activity.getApplication().registerActivityLifecycleCallbacks(mMSDKPIXActivityLifeCycleCallback);
		}

		mWriteLock.lock();
		// Created once; later calls keep the existing cache and its entries.
		if (null == mCachingMethods) {
			mCachingMethods = new LinkedHashMap<JSMessageDefine.LifeCycleMethod, HashMap>();
		}
		mWriteLock.unlock();
	}

	public static Object getParameterObject(String key,long methodID){
		Object object =  null;

		mReadLock.lock();
		// Linear scan: the first method whose numeric value equals methodID and whose map holds a
		// non-null value for key wins; if none matches, null is returned.
		for (JSMessageDefine.LifeCycleMethod method : mCachingMethods.keySet()) {
			if (method.getValue() == methodID) {
				HashMap<String, Object> paramsMap = mCachingMethods.get(method);
				if (paramsMap.get(key) != null) {
					object = paramsMap.get(key);
					break;
				}
			}
		}
		mReadLock.unlock();
		return object;
	}

	public static long getParameterLong(String key,long methodID) {
		// The cached value is cast to int and then widened to long, so it has to be stored as an
		// Integer.
		return (int)getParameterObject(key,methodID);
	}


	public static void removeParams(long methodID) {
		mWriteLock.lock();
		// Removing through the iterator avoids a ConcurrentModificationException, and every entry
		// whose value matches is dropped.
		Iterator<Map.Entry<JSMessageDefine.LifeCycleMethod, HashMap>> it = mCachingMethods.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<JSMessageDefine.LifeCycleMethod, HashMap> entry = it.next();
			if (entry.getKey().getValue() == methodID) {
				it.remove();
			}
		}
		mWriteLock.unlock();
	}

	public static void cacheMethod(JSMessageDefine.LifeCycleMethod type, HashMap map) {
		mWriteLock.lock();
		mCachingMethods.put(type, map);
		mWriteLock.unlock();
	}

	public void execOnActivityResult(int requestCode, int resultCode, Intent data) {
		MSDKPIXLifeCycleDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void execOnCreate(Intent bundle) {
		MSDKPIXLifeCycleDispatcher.getInstance().onCreate(bundle);
		// The dispatcher sees onCreate before onReceiveIntent for the same intent.
		didReceiveIntent(bundle);
	}

	public void execOnNewIntent(Intent intent) {
		MSDKPIXLifeCycleDispatcher.getInstance().onNewIntent(intent);
		didReceiveIntent(intent);
	}

	public void execOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MSDKPIXLifeCycleDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void didReceiveIntent(Intent intent) {
		MSDKPIXLifeCycleDispatcher.getInstance().onReceiveIntent(intent);
	}

	private void replaceInstrumentation(Activity activity) {
		// The activity's own field is replaced first, then the process-wide ActivityThread field
		// through reflection.
		MSDKInstrumentation instrumentation = new MSDKInstrumentation(activity);
		setFieldValue(activity, instrumentation);

		try {
			// Any reflection failure is swallowed, which leaves the activity's field already
			// replaced.
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
			Object currentActivityThread = currentActivityThreadMethod.invoke(null);

			Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
			instrumentationField.setAccessible(true);
			instrumentationField.set(currentActivityThread, instrumentation);
		} catch (Exception e) {
		}
	}

	private Field getInstrumentationField(Object object) {
		Class clazz = object.getClass();
		// Walks up the class hierarchy and returns the first declared mInstrumentation field, or
		// null if none is found before Object.
		while (clazz != Object.class) {
			try {
				return clazz.getDeclaredField("mInstrumentation");
			} catch (Exception e) {
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	/**
	 * find the field in the activity and replace it!
	 *
	 * @param object       activity
	 * @param value        msdkInstrumentation
	 */
	private void setFieldValue(Object object, Object value) {
		try {
			Field field = getInstrumentationField(object);
			if (field != null) {
				field.setAccessible(true);
				field.set(object, value);
			}
		} catch (Exception e) {
		}
	}

	public static void notifyLifeCycleEvent(JSMessageDefine.LifeCycleMethod type) {
		// Events raised before the library loads are not sent here; only entries placed in the
		// cache through cacheMethod are replayed later by the load listener.
		if (MSDKPIXInit.isLoadLibDone()) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put(KEY_METHODID, String.valueOf(type.getValue()));
			params.put(KEY_MESSAGE, "java lifecycle notification");
			MSDKPIXMessageUtils.sendMsgToJs("", "android-lifecycle", params);
		}
	}

}
