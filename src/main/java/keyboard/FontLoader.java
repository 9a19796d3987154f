/*
 * Turns a font file path into a Typeface.
 */
package keyboard;

import android.content.Context;
import android.graphics.Typeface;

/** Loads the keyboard's font from a file. */
public class FontLoader {

    /** The typeface in the font file at path, or null when the file can't be read. */
    public static Typeface loadTypeface(Context context, String path) {
        try {
            return Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
