/*
 * Keeps one on-screen text input dialog for the game, along with the settings it opens with. Calls
 * from any thread store state in static fields and then post the dialog work to the UI thread
 * through GameApp.runOnUiThread, where a KeyboardDialog is created, shown, refreshed or dismissed.
 * setMaxTextLength turns a length limit and an ASCII flag into input filters and IME options,
 * which KeyboardDialog applies. The native methods at the end carry input events back to native
 * code.
 */
package com.sellerex.titan;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.EditorInfo;

import java.io.UnsupportedEncodingException;

/**
 * Virtual Keyboard Handler Manages the View creation
 * */
public class VirtualKeyboardHandler {

    /**
     * The dialog currently open. showKeyboard replaces it and dismissDialog clears it, both on the
     * UI thread.
     */
    public static KeyboardDialog dialog;

    public static boolean multiline = false;

    public static String initialText;

    /**
     * A negative value means there is no length limit, because setMaxTextLength adds a
     * MaxLengthFilter only for values of 0 or more.
     */
    public static int maxTextLength = -1;

    /**
     * A value of 0 restricts input to ASCII; any other value allows Unicode (see
     * setMaxTextLength).
     */
    public static int unicodeAllowed = 1;

    public static boolean  visible;

    public static KeyboardDialog getDialog() {
        return dialog;
    }

    public static KeyboardDialog setDialog(KeyboardDialog dialog) {
        VirtualKeyboardHandler.dialog = dialog;
        return dialog;
    }

    public static void dismissDialog(final boolean animate, final boolean sendMessage)
    {
        // The dialog is checked again inside the runnable because another posted show or dismiss
        // may change it before this one runs. The outer check only skips the post when nothing is
        // open.
        if (getDialog() != null) {
            GameApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null) {
                        getDialog().dismissKeyboard(animate, sendMessage);
                        setDialog(null);
                    }
                }
            });
        }
        // This is cleared on the calling thread before the posted dismissal runs, while
        // showKeyboard sets it only inside its runnable.
        visible = false;
    }

    public static float getKeyboardSize(int type) {
        return KeyboardDialog.getKeyboardSize(type);
    }

    public static void hideKeyboard() {
        // Dismisses without animation and with sendMessage set to true.
        VirtualKeyboardHandler.dismissDialog(false, true);
    }

    /**
     * Example: maxTextLength 20 with flag 0 gives two filters, the length filter at index 0 and
     * asciiOnlyFilter at index 1, plus IME_FLAG_FORCE_ASCII. maxTextLength -1 with flag 1 gives an
     * empty filter array and the default IME options.
     */
    public static void setMaxTextLength(int maxTextLength, int flag) {
        int numFilters = 0;
        if (flag == 0) {
            numFilters++;
        }
        if (maxTextLength >= 0) {
            numFilters++;
        }

        VirtualKeyboardHandler.maxTextLength = maxTextLength;

        VirtualKeyboardHandler.unicodeAllowed = flag;

        InputFilter inputFilters[] = new InputFilter[numFilters];
        int iIndex = 0;
        if (maxTextLength >= 0) {
            inputFilters[iIndex++] = new MaxLengthFilter(maxTextLength);
        }
        int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;

        if (flag == 0) {
            inputFilters[iIndex] = asciiOnlyFilter;
            imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;
        }

        KeyboardDialog.setFilters(inputFilters);
        KeyboardDialog.setImeOptions(imeOptions);
    }

    public static void setText(byte[] textBytes) {
        String text = null;

        // If UTF-8 is reported as unsupported, the exception goes to GameApp.debuggerException and
        // the dialog text is left unchanged.
        try {
            text = new String(textBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            GameApp.debuggerException(e);
            return;
        }

        KeyboardDialog.setText(text);
    }

    public static void showKeyboard() {
        // Reopens with the multiline mode and text stored by the last showKeyboard(boolean,
        // String) call. Before any such call these are false and null.
        showKeyboard(multiline, initialText);
    }

    public static void updateUIFlags() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VirtualKeyboardHandler.dialog != null) {
                    VirtualKeyboardHandler.dialog.updateUIFlags();
                }
            }
        });
    }

    public static void showKeyboard(final boolean showMultiline, final String initialText) {
        final GameApp gameApp = GameApp.getInstance();

        // Stored before posting so that the no-argument showKeyboard can repeat this request
        // later.
        VirtualKeyboardHandler.multiline = showMultiline;
        VirtualKeyboardHandler.initialText = initialText;

        gameApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // A dialog that exists but is no longer showing is replaced by a new one rather than
            // reused.
            if (getDialog() == null || !getDialog().isShowing()) {
                setDialog(new KeyboardDialog(gameApp));
            }

            getDialog().showKeyboard(showMultiline, initialText);

            visible = true;
            }
        });
    }

    public static final InputFilter asciiOnlyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // A single character at 128 or above in the inserted range rejects the whole insertion
            // by returning an empty replacement. Returning null keeps the source as typed.
            for (int i = start; i < end; i++) {
                if (source.charAt(i) >= 128) {
                    return "";
                }
            }
            return null;
        }
    };

    public static class MaxLengthFilter implements InputFilter {
        public final int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

         @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            // Example: maxLength 10, dest length 8, replacing 2 characters. Kept is 6 and accepted
            // is 4, so a six-character source starting at 0 is cut to its first four characters.
            // If kept were 10, the insertion would be dropped.
            int amountKept = dest.length() - (dend - dstart);
            int amountAccepted = this.maxLength - amountKept;

            if (amountAccepted <= 0) {
                return "";
            } else if (amountAccepted >= source.length()) {
                return null;
            } else {
                return source.subSequence(start, start + amountAccepted);
            }
        }

    }

    /* Native callbacks. */

    public static native void inputTextChanged(String newText);
    /**
     * These are bound to the loaded native library; calling one before that library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void inputEscPressed();
    public static native void inputOkPressed();
    public static native void inputSelectionChanged(int selectionStart, int selectionEnd);
    public static native void inputKeyboardDismissed();

    public static native void keyboardSizeChanged(float x, float y);
    public static native String   getFontPath(String defaultPath);
}
