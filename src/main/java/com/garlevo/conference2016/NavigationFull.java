package com.garlevo.conference2016;

import android.os.Bundle;

/**
 * The first level of the speakers and sponsors list: NavigationFull2's screen, whose callers send
 * no backParent, and whose back returns to the screen that opened it.
 */
public class NavigationFull extends NavigationFull2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("backParent", getIntent().getStringExtra("parentID"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
