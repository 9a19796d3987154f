/*
 * Each callback copies its values into final locals and posts a runnable to the game thread.
 * Because that thread runs posts in order, native code sees edits, selection moves, the IME
 * action, and back or escape in the order they happened on the UI thread.
 */
package keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.VirtualKeyboardHandler;

/**
 * The keyboard dialog's input field. What the player types, selects, confirms (the IME action) or
 * cancels (back or escape) goes to the game through VirtualKeyboardHandler's natives, on the game's
 * thread (GameApp.runOnView), as KeyboardDialog's OK button does.
 */
public class KeyboardEditText extends EditText {

    public KeyboardEditText(Context context) {
        super(context);
        // Added after construction, so only changes made to the field are reported.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copied to a String now, because the Editable keeps changing and the runnable
                // runs later on another thread.
                final String text = s.toString();
                GameApp.getInstance().runOnView(new Runnable() {
                    @Override
                    public void run() {
                        VirtualKeyboardHandler.inputTextChanged(text);
                    }
                });
            }
        });
    }

    /** Sets the whole text, with the cursor at its end. */
    public void replaceText(String text) {
        setText(text);
        // setText already reports the new text through the watcher; setSelection then reports the
        // cursor at the end.
        setSelection(length());
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Captures selStart and selEnd as finals; equal values mean a cursor with no selection.
        GameApp.getInstance().runOnView(new Runnable() {
            @Override
            public void run() {
                VirtualKeyboardHandler.inputSelectionChanged(selStart, selEnd);
            }
        });
    }

    /** The IME's action key (e.g. Done) confirms the text, like the dialog's OK button. */
    @Override
    public void onEditorAction(int actionCode) {
        // super.onEditorAction is not called, so the IME action's default handling, such as moving
        // focus, doesn't happen.
        GameApp.getInstance().runOnView(new Runnable() {
            @Override
            public void run() {
                VirtualKeyboardHandler.inputOkPressed();
            }
        });
    }

    /** Back and escape are seen before the IME takes them, and go to the game, which decides what closes. */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Only the key-up is forwarded, so one press sends one escape; the key-down is still
            // consumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                GameApp.getInstance().runOnView(new Runnable() {
                    @Override
                    public void run() {
                        VirtualKeyboardHandler.inputEscPressed();
                    }
                });
            }
            // Returning true for both down and up keeps the system from handling back itself, for
            // example by closing the IME.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
