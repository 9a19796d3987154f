/*
 * A RelativeLayout whose only addition is forwarding every size change, including the first layout
 * from 0 by 0, to native code.
 */
package keyboard;

import android.content.Context;
import android.widget.RelativeLayout;

import com.sellerex.titan.GameApp;
import com.sellerex.titan.VirtualKeyboardHandler;

/**
 * The keyboard dialog's content. It is resized with the window when the soft keyboard opens or
 * closes, and reports its new size to the game on the game's thread.
 */
public class WrapperLayout extends RelativeLayout {

    public WrapperLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only w and h are captured for the game; oldw and oldh are not sent.
        GameApp.getInstance().runOnView(new Runnable() {
            @Override
            public void run() {
                VirtualKeyboardHandler.keyboardSizeChanged(w, h);
            }
        });
    }
}
