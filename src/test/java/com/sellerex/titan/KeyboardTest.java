/*
 * Drives the soft keyboard from a game thread the way native code does, then checks the
 * KeyboardDialog shown on the UI thread and the callbacks its input field sends back, read from
 * the native log. The dialog, pending text and pending filters are static, so each test launches a
 * fresh activity and resets them; otherwise one test's dialog would leak into the next. Every call
 * goes through game(), which runs a task via runOnView, waits for it and then idles the main
 * looper; an empty game() turn flushes callbacks queued back to the game thread.
 */
package com.sellerex.titan;

import static com.sellerex.titan.AppStartTest.nativeLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.sellerex.titan.tencent.GameAppTencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Native code drives the soft keyboard through VirtualKeyboardHandler, from the game's thread. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    GameApp app;

    @Before
    public void launch() {
        app = Robolectric.buildActivity(GameAppTencent.class).setup().get();
        VirtualKeyboardHandler.dialog = KeyboardDialog.instance = null;
        KeyboardDialog.pendingText = null;
        KeyboardDialog.pendingFilters = null;
    }

    /** Runs r on the game thread as native code would, then lets the UI thread do what was posted. */
    void game(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        app.runOnView(() -> { r.run(); done.countDown(); });
        // Fails the test rather than hanging if the game thread does not run the task within five
        // seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Work the game code posted to the UI thread sits on the main looper, which Robolectric
        // runs only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The second, empty turn lets the follow-up work of showing finish, and clearing the log
     * leaves tests only what happens after the dialog opened.
     */
    KeyboardDialog show(boolean nativeField, String font) throws Exception {
        game(() -> VirtualKeyboardHandler.showKeyboard(nativeField, font));
        game(() -> { });
        ShadowLog.clear();
        return VirtualKeyboardHandler.getDialog();
    }

    void type(KeyboardDialog d, String text) throws Exception {
        // Committing through the input connection, as an IME does, sends the text through the
        // field's input filters; the empty turn then delivers the resulting native callbacks.
        d.inputField.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        game(() -> { });
    }

    /**
     * Dumps the view tree depth first, two spaces per level, for reading layouts in the test
     * output; it asserts nothing.
     */
    static void print(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + " at " + v.getLeft() + "," + v.getTop() + " background " + v.getBackground());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void nativeFieldOpensWithItsResourcesAndFont() throws Exception {
        // A real TrueType file is copied to a temp path so showKeyboard receives a font file by
        // path; the test needs that system font installed.
        File font = File.createTempFile("keyboard", ".ttf");
        font.deleteOnExit();
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").toPath(), font.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ShadowLog.clear();
        game(() -> VirtualKeyboardHandler.showKeyboard(true, font.getPath()));
        game(() -> { });  // the font is loaded on the game thread, then set on the UI thread
        List<String> opened = nativeLog();
        KeyboardDialog d = VirtualKeyboardHandler.getDialog();
        System.out.println("native: " + opened);
        print(d.getWindow().getDecorView(), "");

        assertTrue(d.isShowing() && VirtualKeyboardHandler.visible);
        assertTrue(opened.contains("getFontPath " + font.getPath()));
        // The size report uses the 320x470 default display.
        assertTrue(opened.contains("keyboardSizeChanged 320 470"));
        assertTrue(d.inputField.getBackground() instanceof GradientDrawable);
        assertEquals(0xFF000000, d.inputField.getCurrentTextColor());
        assertEquals(22f, d.inputField.getTextSize(), 0f);
        // The typeface family equals the temp file's name, which shows the font came from that
        // path.
        assertEquals(font.getName(), shadowOf(d.inputField.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("✔", d.okButton.getText().toString());
        // The ✔ button matches the field's height and sits wholly to its right.
        assertEquals(d.inputField.getHeight(), d.okButton.getHeight());
        assertTrue(d.inputField.getRight() <= d.okButton.getLeft());
    }

    @Test
    public void hiddenFieldTakesTextInvisibly() throws Exception {
        KeyboardDialog d = show(false, null);
        print(d.getWindow().getDecorView(), "");
        assertTrue(d.isShowing());
        // The hidden field still takes input but is drawn with colour 0, one pixel wide and
        // without a background.
        assertEquals(0, d.inputField.getCurrentTextColor());
        assertEquals(1, d.inputField.getWidth());
        assertNull(d.inputField.getBackground());
        type(d, "hidden");
        // After six typed characters the caret is at 6, so both selection ends read 6.
        assertEquals(List.of("inputTextChanged hidden", "inputSelectionChanged 6 6"), nativeLog());
    }

    @Test
    public void typingSelectingConfirmingAndEscapeReachTheGameThread() throws Exception {
        KeyboardDialog d = show(true, "");
        type(d, "hello");
        // The new range 1..3 is reported, then the editor action and the Escape key release each
        // send their own callback; the final turn delivers all five in order.
        d.inputField.setSelection(1, 3);
        d.inputField.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_DONE);
        d.inputField.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE));
        game(() -> { });
        assertEquals(List.of("inputTextChanged hello", "inputSelectionChanged 5 5", "inputSelectionChanged 1 3",
                "inputOkPressed", "inputEscPressed"), nativeLog());

        ShadowLog.clear();
        // The game thread is parked on the release latch, so the ✔ click's callback can only wait
        // in its queue and the log stays empty until the latch opens.
        CountDownLatch release = new CountDownLatch(1);
        app.runOnView(() -> { try { release.await(); } catch (InterruptedException e) { } });
        d.okButton.performClick();
        assertEquals(List.of(), nativeLog());  // queued behind the busy game thread
        release.countDown();
        game(() -> { });
        System.out.println("native after ✔: " + nativeLog());
        assertEquals(List.of("inputOkPressed"), nativeLog());
    }

    @Test
    public void pendingTextAndFiltersGoToTheNextDialogOnce() throws Exception {
        // With no dialog showing, setText and setMaxTextLength only store pendingText and
        // pendingFilters, which the next dialog takes and clears.
        game(() -> VirtualKeyboardHandler.setText("first".getBytes()));
        game(() -> VirtualKeyboardHandler.setMaxTextLength(10, 0));
        assertEquals("first", KeyboardDialog.pendingText);
        KeyboardDialog d = show(true, null);
        assertEquals("first", d.inputField.getText().toString());
        assertTrue(List.of(d.inputField.getFilters()).contains(VirtualKeyboardHandler.asciiOnlyFilter));
        assertNull(KeyboardDialog.pendingText);
        assertNull(KeyboardDialog.pendingFilters);

        // With the dialog open, setText writes straight into the field and moves the caret to the
        // end: "second" has six characters, so the selection starts at 6.
        game(() -> VirtualKeyboardHandler.setText("second".getBytes()));
        assertEquals("second", d.inputField.getText().toString());
        assertEquals(6, d.inputField.getSelectionStart());

        game(VirtualKeyboardHandler::hideKeyboard);
        assertFalse(d.isShowing());
        assertNull(KeyboardDialog.instance);
        KeyboardDialog next = show(true, null);
        assertEquals("", next.inputField.getText().toString());
        // filters were applied once; only the platform's single-line length limit is left
        assertFalse(List.of(next.inputField.getFilters()).contains(VirtualKeyboardHandler.asciiOnlyFilter));
        assertEquals(-1845493754, next.inputField.getImeOptions());  // ime options carry over
    }

    @Test
    public void asciiOnlyRejectsAWholeChunkAndMaxLengthCutsAnInsertion() throws Exception {
        game(() -> VirtualKeyboardHandler.setMaxTextLength(5, 0));
        KeyboardDialog d = show(true, null);
        // Limit 5, ASCII only: "abc" fits; "dé" has a non-ASCII character, so the whole chunk is
        // dropped; "defg" is cut to "de" to reach five; "h" is refused. setMaxTextLength(-1, 1)
        // then lifts the cap and allows non-ASCII, so "fé" is appended whole, giving seven
        // characters.
        type(d, "abc");
        type(d, "dé");
        type(d, "defg");
        type(d, "h");
        assertEquals("abcde", d.inputField.getText().toString());
        game(() -> VirtualKeyboardHandler.setMaxTextLength(-1, 1));
        type(d, "fé");
        assertEquals("abcdefé", d.inputField.getText().toString());
    }

    @Test
    public void keyboardSizeUIFlagsAndHideFromTheGameThread() throws Exception {
        KeyboardDialog d = show(true, null);
        // While the dialog shows, the reported size equals the input field's height; once hidden
        // it is 0.
        float size = VirtualKeyboardHandler.getKeyboardSize(470);
        assertEquals(d.inputField.getHeight(), size, 0f);
        // FLAG_FULLSCREEN is cleared first so the later assert proves updateUIFlags set it again
        // from the game thread.
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idle();  // lays the window out again, so the next change reaches its root
        game(VirtualKeyboardHandler::updateUIFlags);
        assertTrue((d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        game(VirtualKeyboardHandler::hideKeyboard);
        System.out.println("keyboard size " + size + ", after dismissal: " + nativeLog());
        // Dismissal is the only native callback since show cleared the log.
        assertEquals(List.of("inputKeyboardDismissed"), nativeLog());
        assertFalse(d.isShowing());
        assertNull(VirtualKeyboardHandler.getDialog());
        assertEquals(0f, VirtualKeyboardHandler.getKeyboardSize(470), 0f);
    }
}
