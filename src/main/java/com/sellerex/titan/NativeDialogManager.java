/*
 * Called with plain strings, it builds and shows an AlertDialog on the UI thread of the current
 * GameApp.
 */
package com.sellerex.titan;

import android.app.AlertDialog;
import android.text.TextUtils;

/** Shows a message from native code in a dialog with up to three buttons. */
public class NativeDialogManager {
    public static void ShowDialog(final String title, final String message, final String button1,
                                  final String button2, final String button3) {
        final GameApp app = GameApp.getInstance();
        // Posted to the UI thread, where dialogs must be built; ShowDialog returns before the
        // dialog appears.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(app)
                        .setTitle(title)
                        .setMessage(message);
                // Each labelled button only dismisses the dialog.
                if (!TextUtils.isEmpty(button1)) {
                    // Empty or null labels leave that slot out, so three empty labels give a
                    // dialog with no buttons, which only back or a tap outside closes.
                    builder.setPositiveButton(button1, null);
                }
                if (!TextUtils.isEmpty(button2)) {
                    builder.setNegativeButton(button2, null);
                }
                if (!TextUtils.isEmpty(button3)) {
                    builder.setNeutralButton(button3, null);
                }
                builder.show();
            }
        });
    }
}
