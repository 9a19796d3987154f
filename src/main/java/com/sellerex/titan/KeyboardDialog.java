/*
 * Manages a dialog that holds the text field and OK button for the game's soft keyboard. The
 * static setters either act on the live dialog held in instance or, when there is none, keep
 * values that onCreate applies the first time the dialog is shown. showKeyboard has two modes: a
 * visible input bar with an OK button at the bottom, or a one-pixel field that is effectively
 * invisible. In both modes it shows the dialog, focuses the field and asks the input method to
 * open. dismissKeyboard reverses this. onStop clears instance and the pending text.
 */
package com.sellerex.titan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import keyboard.FontLoader;
import keyboard.KeyboardEditText;
import keyboard.WrapperLayout;

/**
 * Dialog hosting the text input field for the soft keyboard; touches on it are
 * forwarded to the game view.
 */
public class KeyboardDialog extends Dialog {
    public final KeyboardEditText inputField;
    public final WrapperLayout wrapperLayout;
    public final Button okButton;
    public final GameApp activity;
    /**
     * Set by every constructor and cleared in onStop. The static setters test it to choose between
     * changing the live field and storing the value.
     */
    public static KeyboardDialog instance;
    /**
     * Captured once from Display.getSize at construction and used as the visible field's width.
     */
    public final int screenWidth;
    /**
     * Default typeface read in onCreate. showKeyboard reapplies it before any custom font is
     * loaded.
     */
    public Typeface typeface;
    /**
     * Applied and cleared in onCreate, and also cleared in onStop.
     */
    public static String pendingText;
    /**
     * Stays set when setFilters applies it directly; it is only cleared after onCreate applies it.
     */
    public static InputFilter[] pendingFilters;
    /**
     * Never cleared, so the last options given are reapplied on every onCreate.
     */
    public static int imeOptions;

    /**
     * Reused by each getKeyboardSize call instead of allocating a new Rect.
     */
    public final static Rect visibleFrame = new Rect();
    public static final AtomicInteger idCounter = new AtomicInteger(1);

    public KeyboardDialog(GameApp activity) {
        super(activity, R.style.KeyboardDialog);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        inputField = new KeyboardEditText(activity);
        okButton = new Button(activity);
        // The input field's START_OF rule in showKeyboard refers to this id.
        // Set here, since the first showKeyboard runs before onCreate.
        okButton.setId(View.generateViewId());
        wrapperLayout = new WrapperLayout(activity);

        Point screenSize = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(screenSize);

        screenWidth = screenSize.x;

        instance = this;
    }

    public static KeyboardDialog getInstance() {
        return instance;
    }

    /**
     * With no dialog, the text is stored for onCreate. With a dialog, the replacement is posted to
     * the UI thread. Instance is checked again there, because the dialog may have stopped before
     * the Runnable runs.
     */
    public static void setText(final String text) {
        if (instance != null) {
            if (GameApp.getInstance() != null) {
                GameApp.getInstance().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (getInstance() != null && getInputField(getInstance()) != null) {
                                    getInputField(getInstance()).replaceText(text);
                                } else {
                                    setPendingText(text);
                                }
                            }
                        }
                );
            }
        } else {
            setPendingText(text);
        }
    }

    /**
     * Returns the value just assigned.
     */
    public static String setPendingText(String text) {
        return pendingText = text;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. For example, 6 dp at density 2.75 is
     * 16.5, which becomes 17.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void setFilters(InputFilter[] filters) {
        pendingFilters = filters;
        if (instance != null && instance.inputField != null) {
            instance.inputField.setFilters(filters);
        }
    }

    public static void setImeOptions(int options) {
        imeOptions = options;
        if (instance != null && instance.inputField != null) {
            instance.inputField.setImeOptions(options);
        }
    }

    /**
     * Returns 0 unless the keyboard is flagged visible and a field exists. Otherwise it adds the
     * height hidden below the visible frame to the field's height, and clamps negatives to 0. For
     * example, a screen height of 2000, a visible frame 1200 tall and a 100-pixel field give 900.
     */
    public static float getKeyboardSize(int screenHeight) {
        float value = 0;
        if (VirtualKeyboardHandler.visible && instance != null && instance.inputField != null) {
            Rect r = visibleFrame;
            instance.inputField.getWindowVisibleDisplayFrame(r);

            final int inputFieldHeight = instance.inputField.getHeight();
            final int visibleFrameHeight = r.bottom - r.top;

            value = (screenHeight - visibleFrameHeight) + inputFieldHeight;
            if (value < 0) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Returns without dismissing when the input method service is unavailable. Otherwise it hides
     * the input method, drops focus, optionally notifies the handler, reapplies system UI
     * visibility now and again after 2000 ms, and then dismisses the dialog.
     */
    public void dismissKeyboard(boolean animate, boolean sendMessage) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr == null) {
            return;
        }

        if (inputField == null) {
            return;
        }

        mgr.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        inputField.clearFocus();

        // VirtualKeyboardHandler is only notified when the caller asks for the message.
        if (sendMessage)
            VirtualKeyboardHandler.inputKeyboardDismissed();

        activity.setSystemUiVisibility();
        activity.setSystemUiVisibilityDelayed(2000L);

        dismiss();
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean showKeyboard(boolean useNativeInputField, String keyboardFontPath) {
        updateUIFlags();

        if (useNativeInputField) {
            inputField.setBackgroundResource(R.drawable.edit_text_style);
            inputField.setTextAppearance(activity, R.style.largeEdittextText);
            inputField.setWidth(screenWidth);
            inputField.setTypeface(typeface);

            final int sidePadding = dpToPx(8);

            final int verticalPadding = dpToPx(6);
            inputField.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);

            // The font path is resolved and the file loaded through runOnView, and the result is
            // applied on the UI thread because view setters belong there. Until then, the default
            // typeface set above stays on the field.
            if (keyboardFontPath != null && keyboardFontPath.trim().length() > 0) {
                final String fontName = keyboardFontPath;
                activity.runOnView(new Runnable() {
                    @Override
                    public void run() {
                        String fontPath = VirtualKeyboardHandler.getFontPath(fontName);
                        if (fontPath != null && fontPath.trim().length() > 0) {
                            Typeface typeface = FontLoader.loadTypeface(getActivity(KeyboardDialog.this), fontPath);
                            if (typeface != null) {
                                getActivity(KeyboardDialog.this).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getInputField(KeyboardDialog.this).setTypeface(typeface);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            final int buttonSidePadding = dpToPx(14);
            okButton.setBackgroundResource(R.drawable.edit_text_style);
            okButton.setText("✔");
            okButton.setPadding(buttonSidePadding, 0, buttonSidePadding, 0);

            // Both views are pinned to the bottom. The button sits at the end edge, and the field
            // fills the width up to the button's start edge, separated by a 2 dp margin.
            final int leftMargin = dpToPx(2);
            RelativeLayout.LayoutParams okButtonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            okButtonLayoutParams.setMargins(leftMargin, 0, 0, 0);
            RelativeLayout.LayoutParams inputFieldLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            inputFieldLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            okButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            okButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            inputFieldLayoutParams.addRule(RelativeLayout.START_OF, okButton.getId());

            okButton.setLayoutParams(okButtonLayoutParams);
            // Not laid out yet on the first showKeyboard, so the field's height comes from a measure.
            inputField.measure(0, 0);
            // Giving the button the field's measured height makes the two line up in one row.
            okButton.setHeight(inputField.getMeasuredHeight());
            inputField.setLayoutParams(inputFieldLayoutParams);
        } else {
            // The hidden mode still keeps a focusable field in the window, so the input method has
            // a target while nothing visible is drawn.
            okButton.setBackgroundDrawable(null);
            okButton.setText("");
            okButton.setHeight(1);

            inputField.setBackgroundDrawable(null);
            inputField.setTextAppearance(activity, R.style.invisibleText);
            inputField.setWidth(1);

            RelativeLayout.LayoutParams inputFieldLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            inputFieldLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            inputField.setLayoutParams(inputFieldLayoutParams);
        }

        // The resize mode is set before show so the dialog resizes around the input method. The
        // state-visible mode set after show requests the input method when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        show();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        // showSoftInput acts on the view that has input focus, so focus is requested first.
        inputField.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean open;
        // From API 33 a single showSoftInput on the field is used. Older versions try the wrapper
        // layout, then a forced show on the field, and finally a toggle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)    //Android API 33
        {
            open = imm.showSoftInput(inputField, 0);
        } else {
            open = imm.showSoftInput(wrapperLayout, 0);
            if (open == false)
                open = imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
            if (open == false)
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        return open;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeface = inputField.getTypeface();

        inputField.setFocusable(true);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        inputField.setSingleLine();

        // The OK press is handed to VirtualKeyboardHandler through runOnView rather than run on
        // the click's thread.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(KeyboardDialog.this).runOnView(new Runnable() {
                    @Override
                    public void run() {
                        VirtualKeyboardHandler.inputOkPressed();
                    }
                });
            }
        });
        RelativeLayout.LayoutParams fillParentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Both views share one RelativeLayout parent, which the field's START_OF rule needs in
        // order to find the button by its id.
        wrapperLayout.addView(okButton);
        wrapperLayout.addView(inputField);

        wrapperLayout.setFitsSystemWindows(true);

        setContentView(wrapperLayout, fillParentLayout);

        if (pendingText != null) {
            inputField.setText(pendingText);
            pendingText = null;
        }

        if (pendingFilters != null) {
            inputField.setFilters(pendingFilters);
            pendingFilters = null;
        }

        inputField.setImeOptions(imeOptions);

        // Touches outside the controls do not cancel the dialog; they reach onTouchEvent and are
        // forwarded to the game view.
        setCanceledOnTouchOutside(false);
        updateUIFlags();
    }

    @Override
    public void onStop() {
        super.onStop();
        setPendingText(null);
        instance = null;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        MotionEvent eventCopy = MotionEvent.obtainNoHistory(event);
        eventCopy.setLocation(event.getX(), event.getY());

        GL2JNISurfaceView surfaceView = activity.getView();

        if (getWindow() != null) {
            int[] dialogXY = new int[2];
            int[] surfaceViewXY = new int[2];

            getWindow().getDecorView().getLocationOnScreen(dialogXY);
            surfaceView.getLocationOnScreen(surfaceViewXY);

            Matrix transformMatrix = new Matrix();
            transformMatrix.setTranslate((dialogXY[0] - surfaceViewXY[0]), (dialogXY[1] - surfaceViewXY[1]));
            eventCopy.transform(transformMatrix);
        }

        eventCopy.setAction(event.getAction());

        return surfaceView.dispatchTouchEvent(eventCopy);
    }

    /**
     * Makes the window transparent, undimmed, full-size and fullscreen. Translucent status and
     * navigation bars are added only below API 30. Both showKeyboard and onCreate call it.
     */
    public void updateUIFlags() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static GameApp getActivity(KeyboardDialog keyboardDialog) {
        return keyboardDialog.activity;
    }

    public static KeyboardEditText getInputField(KeyboardDialog keyboardDialog) {
        return keyboardDialog.inputField;
    }
}
