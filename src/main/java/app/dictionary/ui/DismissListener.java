/*
 * Click handler that dismisses its MenuDialog, whatever view was clicked.
 */
package app.dictionary.ui;

import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final MenuDialog menu;

    @Override
    public void onClick(View v) {
        menu.dismiss();
    }

    public DismissListener(MenuDialog menu) {
        this.menu = menu;
    }
}
