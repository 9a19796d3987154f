// Stand-in for the ACE shell SDK's Application base class (the shell is not available here).
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
