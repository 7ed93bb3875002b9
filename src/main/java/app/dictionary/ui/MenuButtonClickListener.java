/*
 * Click handler for one menu button: passes its index and text resource to the dialog's listener,
 * cast to MainActivity.MainMenuListener, then dismisses; without a listener the click does nothing
 * and the menu stays open.
 */
package app.dictionary.ui;

import android.view.View;

import elmelio.dictionary.teacher.pages.MainActivity;

public class MenuButtonClickListener implements View.OnClickListener {
    public final MenuDialog menu;
    public final int index;
    public final int textResId;

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            ((MainActivity.MainMenuListener) menu.listener).onMenuItemSelected(index, textResId);
            menu.dismiss();
        }
    }

    public MenuButtonClickListener(MenuDialog menu, int index, int textResId) {
        this.menu = menu;
        this.index = index;
        this.textResId = textResId;
    }
}
