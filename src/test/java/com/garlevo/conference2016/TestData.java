package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The app's database and files for a test, and the taps a user makes. */
class TestData {
    static final String DATA_PATH = "/data/data/com.garlevo.conference2016/";

    /** Empties dataPath, so that the app creates its database anew. */
    static void reset() {
        File[] files = new File(DATA_PATH).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    /** Adds a row to a table: column names and values, in pairs. */
    static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        DataBaseHelperNEW db = new DataBaseHelperNEW(RuntimeEnvironment.getApplication(), DATA_PATH);
        db.openDataBase();
        db.getWritableDatabase().insertOrThrow(table, null, values);
        db.close();
    }

    /** Starts the launcher and shows tab 0 (left) or 1 (right). */
    static ActivityGroup tab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTab(index);
        return (ActivityGroup) main.getCurrentActivity();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen a tab shows now. */
    static Activity current(ActivityGroup tab) {
        return tab.getLocalActivityManager().getCurrentActivity();
    }

    /** The text of each row a list screen shows, "title | description". */
    static String rows(Activity screen) {
        shadowOf(getMainLooper()).idle();
        ListView list = screen.findViewById(android.R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof listSearch) {
                text.append(((listSearch) row).getTitle()).append(" | ").append(((listSearch) row).getDescription());
            } else {
                text.append(((SpeakerListingSearch) row).getName()).append(" | ")
                        .append(((SpeakerListingSearch) row).getCompany());
            }
            text.append('\n');
        }
        return text.toString();
    }

    static void tap(Activity screen, int position) {
        ListView list = screen.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    static void back(Activity screen) {
        screen.findViewById(R.id.backButton).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
