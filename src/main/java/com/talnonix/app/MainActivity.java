/*
 * Shows one of four screens under a bottom nav row. show swaps in the layout paired with the
 * entry. It then fills that layout's bottom_nav with one TextView per menu item, marks the chosen
 * one selected and copies its title to the action bar. Each click calls show again, so every
 * switch inflates a fresh screen and a fresh nav row.
 */
package com.talnonix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

public final class MainActivity extends Activity {
    /** Each nav entry and the screen that it shows, in the same order. */
    private static final int[] ENTRIES = {R.id.nav_onda_today, R.id.nav_onda_trends, R.id.nav_onda_coach, R.id.nav_onda_settings};
    private static final int[] SCREENS = {R.layout.activity_screen_onda_today, R.layout.activity_screen_onda_trends,
            R.layout.activity_screen_onda_coach, R.layout.activity_screen_onda_settings};

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        show(R.id.nav_onda_today);
    }

    private void show(int entry) {
        // setContentView replaces the whole view tree, so the bottom_nav found below belongs to
        // the new screen, and every screen layout needs one.
        for (int i = 0; i < ENTRIES.length; i++) if (ENTRIES[i] == entry) setContentView(SCREENS[i]);
        ViewGroup nav = findViewById(R.id.bottom_nav);
        // The PopupMenu is never shown; it only supplies an empty Menu to inflate the resource
        // into.
        Menu menu = new PopupMenu(this, nav).getMenu();
        getMenuInflater().inflate(R.menu.bottom_nav_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView view = new TextView(this);
            // Reusing the menu item id lets findViewById and the click listener map this view back
            // to its entry.
            view.setId(item.getItemId());
            view.setText(item.getTitle());
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setTextColor(getColorStateList(R.color.nav_item_color));
            view.setGravity(Gravity.CENTER);
            // The entries share the row.
            view.setTag("grow=1");
            view.setSelected(item.getItemId() == entry);
            // The clicked view is thrown away, because show inflates a new screen and a new nav
            // row.
            view.setOnClickListener(clicked -> show(clicked.getId()));
            nav.addView(view, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (item.getItemId() == entry) getActionBar().setTitle(item.getTitle());
        }
    }
}
