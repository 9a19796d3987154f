/*
 * On application creation, loads fmod (or fmodL if that fails) and then g; only when both load is
 * the flag set and the native-loaded and GameApp create hooks called.
 */
package com.sellerex.titan;

import com.ace.gshell.AceApplication;

public class TitanApplication extends AceApplication {
	public static native void nOnNativeLibrariesLoaded();
	
	/**
	 * Stays false if either library fails to load, and the native hooks are then never called.
	 */
	public static boolean nativeLibrariesLoaded = false;
	
	public static void loadNativeLibraries() {
		if (_loadNativeLibraries()) {
			nativeLibrariesLoaded = true;
			// The flag is set before this native callback runs, so the callback already sees it
			// true.
			TitanApplication.nOnNativeLibrariesLoaded();
			TitanApplication.nOnApplicationCreate();
		}
	}
	
	public static boolean _loadNativeLibraries() {
		// g is only attempted after fmod or fmodL has loaded, so a missing fmod leaves g unloaded.
		if (TitanApplication.loadFmod()) {
			return TitanApplication.loadG();
		}
		
		return false;
	}

	public static boolean loadFmod() {
		boolean isLoaded = true;
		try {
			System.loadLibrary("fmod");
		} catch (UnsatisfiedLinkError fe) {
			try {
				System.loadLibrary("fmodL");
			} catch (UnsatisfiedLinkError fl) {
				isLoaded = false;
			}
		}
		return isLoaded;
	}
	
	public static boolean loadG() {
		boolean isLoaded = false;
		try {
			System.loadLibrary("g");
			isLoaded = true;
		} catch (UnsatisfiedLinkError ge) {
		}
		
		return isLoaded; 
	}
	
	public static void nOnApplicationCreate() {
		GameApp.nOnApplicationCreate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadNativeLibraries();
	}
}
