/*
 * Static helpers the SDK calls with an Android Context: paths of app-specific external folders,
 * reading a whole asset as UTF-8, and testing for or posting to the main thread through the main
 * Looper.
 */
package com.rallaria.gamelet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Folders, assets and the main thread, for the SDK. */
class GameletUtil {
    static String getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    static String getExternalCacheDir(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    /** The asset's text (UTF-8), or null when there is no such asset. */
    static String readAssetFile(Context context, String path) {
        // Try-with-resources closes the asset stream on every path, including when read throws.
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is appended as it arrives.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.warning("readAssetFile %s failed: %s", path, e.getMessage());
            return null;
        }
    }

    static boolean isInMainThread() {
        // True only when the calling thread's looper is the main one; a thread with no looper gets
        // null here, so false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts the runnable to the main looper, also when called on the main thread. */
    static void callInMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
