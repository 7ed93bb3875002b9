/*
 * Moves the page forward by pageSize - 1 items and shows only that range of the first nine
 * buttons. The last page is clamped to end at the final item, and a click after it wraps to 0.
 * Example with pageSize 5 and nine items: pages 4-7, then 5-8, then 0-3.
 */
package app.dictionary.ui;

import android.view.View;

public class PageFlipListener implements View.OnClickListener {
    public final MenuDialog menu;

    @Override
    public void onClick(View v) {
        int next = menu.pageStart + menu.pageSize - 1;
        if (next >= menu.nextButton) {
            next = 0;
        } else if (next + menu.pageSize - 1 > menu.nextButton) {
            next = menu.nextButton - menu.pageSize + 2 - 1;
        }

        menu.pageStart = next;

        int start = menu.pageStart;
        int end = (menu.pageStart + menu.pageSize) - 2;

        for (int idx = 0; idx < menu.buttonCount - 1; idx++) {
            if (idx < start || idx > end) {
                menu.findButton(idx).setVisibility(View.GONE);
            } else {
                menu.findButton(idx).setVisibility(View.VISIBLE);
            }
        }
    }

    public PageFlipListener(MenuDialog menu) {
        this.menu = menu;
    }
}
