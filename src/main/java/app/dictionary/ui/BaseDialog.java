/*
 * Dialog base that drops the title bar and sets its layout and optional background at
 * construction. In immersive mode, show hides the system bars before the window becomes focusable.
 */
package app.dictionary.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import elmelio.dicteacher.R;

/** Base dialog without a title bar that honours the immersive mode setting. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int contentViewId, int backgroundResId) {
        super(context);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentViewId);
        // 0 or a negative id keeps the default window background.
        if (backgroundResId > 0) {
            getWindow().setBackgroundDrawableResource(backgroundResId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The layout must contain a TextView with id title, or this throws.
     */
    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }

    @Override
    public void show() {
        // enabled is the static value left by the last apply call, true before any.
        if (!ImmersiveMode.enabled) {
            super.show();
            return;
        }

        // Keep the dialog unfocusable while showing so the system bars stay hidden
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );

        ImmersiveMode.apply(getWindow());

        super.show();

        // Cleared after showing so the dialog can take touches and keys again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
