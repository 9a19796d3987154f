// Stand-in for the PixUI renderer's log listener interface (a native renderer, not available here).
package com.pixui.embedded;

public interface PxLogListener {
    void Log(int nLogGroup, int nLevel, String strLog);
}
