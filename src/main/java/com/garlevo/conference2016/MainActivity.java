/*
 * Builds the two-tab home screen. Each tab hosts a TabGroupActivity subclass that, in onCreate,
 * starts its first list screen with the tab's root menu id in the "parentID" extra. That first
 * child is the bottom of the tab's stack, so finishing it finishes the whole tab.
 */
package com.garlevo.conference2016;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/** The launcher: two tabs, each listing its root menu. */
public class MainActivity extends TabActivity {

    /** The menu ids whose rows (menu.parent_id) are the first level of each tab. */
    public static final int LEFT_ROOT_MENU = 1;
    /**
     * These ids are sent as text by String.valueOf, so a screen reading "parentID" gets "1" or
     * "2", not an int.
     */
    public static final int RIGHT_ROOT_MENU = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("left").setIndicator(getString(R.string.leftTab))
                .setContent(new Intent(this, LeftTab.class)));
        tabHost.addTab(tabHost.newTabSpec("right").setIndicator(getString(R.string.rightTab))
                .setContent(new Intent(this, RightTab.class)));
    }

    public static class LeftTab extends TabGroupActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startChildActivity("left_L2", new Intent(this, left_L2.class)
                    .putExtra("parentID", String.valueOf(LEFT_ROOT_MENU)));
        }
    }

    public static class RightTab extends TabGroupActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startChildActivity("right_L2", new Intent(this, right_L2.class)
                    .putExtra("parentID", String.valueOf(RIGHT_ROOT_MENU)));
        }
    }
}
