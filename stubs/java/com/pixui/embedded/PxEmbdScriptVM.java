// Stand-in for the PixUI renderer's script VM (a native script engine, not available here): keeps the file it was given, runs nothing.
package com.pixui.embedded;

import android.util.Log;

public class PxEmbdScriptVM {
    private PxEbdScriptVMListener listener;
    private String file;

    public PxEmbdScriptVM(PxEbdScriptVMListener listener) {
        this.listener = listener;
    }

    public int DoFile(String file) {
        this.file = file;
        Log.d(PxEmbeddedMgr.TAG, "DoFile " + file);
        return 0;
    }

    public void Destroy() {
        Log.d(PxEmbeddedMgr.TAG, "Destroy VM " + file);
        listener = null;
        file = null;
    }
}
