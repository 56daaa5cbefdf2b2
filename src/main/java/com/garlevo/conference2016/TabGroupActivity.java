package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import java.util.ArrayList;

/**
 * A tab that shows its screens one over the other. startChildActivity shows a child inside the
 * tab; when a child finishes, the previous child is created again from its intent, so that its
 * rows, held in static fields, are its own again. When the first child finishes, the tab finishes.
 */
public class TabGroupActivity extends ActivityGroup {
    private final ArrayList<String> ids = new ArrayList<String>();
    private final ArrayList<Intent> intents = new ArrayList<Intent>();

    public void startChildActivity(String id, Intent intent) {
        ids.add(id);
        intents.add(intent);
        show(id, intent);
    }

    @Override
    public void finishFromChild(Activity child) {
        int last = ids.size() - 1;
        if (last < 1) {
            finish();
            return;
        }
        getLocalActivityManager().destroyActivity(ids.remove(last), true);
        intents.remove(last);
        show(ids.get(last - 1), intents.get(last - 1));
    }

    private void show(String id, Intent intent) {
        // CLEAR_TOP makes the manager create the child anew even when one with this id is alive.
        setContentView(getLocalActivityManager().startActivity(id,
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
    }
}
