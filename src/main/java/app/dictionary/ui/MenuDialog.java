/*
 * Menu dialog whose items fill nine fixed button views in order through addButton, with a tenth
 * view turned into a MORE button that pages through them. nextButton counts added items, pageSize
 * caps a page with 0 meaning no paging, and PageFlipListener reads and moves pageStart.
 */
package app.dictionary.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import elmelio.dicteacher.R;

/** Popup menu dialog with paging over its buttons. */
public class MenuDialog extends BaseDialog {
    /**
     * Counts the MORE slot too; paging walks the first buttonCount - 1 = 9 views.
     */
    public int buttonCount = 10;
    public int nextButton = 0;
    public int pageSize = 0;
    public MenuListener listener = null;
    public MenuFallback callback;

    public boolean moreShown = false;
    public int pageStart = 0;

    public MenuDialog(Context context) {
        super(context, R.layout.menu_dialog, 0);
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Only indexes 0 to 8 map to views; any other gives null.
     */
    public final Button findButton(int index) {
        switch (index) {
            case 0:
                return (Button) findViewById(R.id.menuButton1);
            case 1:
                return (Button) findViewById(R.id.menuButton2);
            case 2:
                return (Button) findViewById(R.id.menuButton3);
            case 3:
                return (Button) findViewById(R.id.menuButton4);
            case 4:
                return (Button) findViewById(R.id.menuButton5);
            case 5:
                return (Button) findViewById(R.id.menuButton6);
            case 6:
                return (Button) findViewById(R.id.menuButton7);
            case 7:
                return (Button) findViewById(R.id.menuButton8);
            case 8:
                return (Button) findViewById(R.id.menuButton9);
            default:
                return null;
        }
    }

    public Button addButton(int textResId) {
        Button button = findButton(nextButton);
        // After nine items, further adds return null and are dropped.
        if (button == null) {
            return null;
        }
        // Example: pageSize 5 makes items 0-3 visible; item 4 onward is not made visible and MORE
        // appears instead.
        boolean needsFlip = this.pageSize > 0 && nextButton >= this.pageSize - 1;
        if (!needsFlip) {
            button.setVisibility(View.VISIBLE);
        } else if (!moreShown) {
            Button moreButton = (Button) findViewById(R.id.menuButton10);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText("MORE");
            moreButton.setOnClickListener(new PageFlipListener(this));
        }

        // 0 or less keeps the layout's text.
        if (textResId > 0) {
            button.setText(textResId);
        }

        // The listener captures this item's index before nextButton advances.
        button.setOnClickListener(new MenuButtonClickListener(this, nextButton, textResId));
        nextButton++;
        return button;
    }
}
