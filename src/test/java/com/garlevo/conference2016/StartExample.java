/*
 * Prints, without asserting, the rows each tab's first screen lists after a few menu rows are
 * stored. It resets the data folder, inserts rows under both root menu ids and starts
 * MainActivity. It then reads the screen of the current tab, switches to tab 1 and reads again,
 * using TestData.rows for the "title | description" lines.
 */
package com.garlevo.conference2016;

import android.app.ActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: puts a few rows in the database, starts the launcher and prints what each
 * tab's first screen shows. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        TestData.reset();
        // A parent row's start_time holds free text. TabsTest shows such text listed as the row's
        // description.
        TestData.insert("menu", "parent_id", MainActivity.LEFT_ROOT_MENU, "title", "Programme",
                "type", "parent", "menu_id", 10, "start_time", "Talks and workshops", "sort_order", 1);
        // A session row with start and end times lists as "09:00 - 09:30 Main hall", as TabsTest's
        // matching row shows.
        TestData.insert("menu", "parent_id", MainActivity.LEFT_ROOT_MENU, "title", "Opening",
                "agenda_type", "session", "start_time", "2016-09-12 09:00:00",
                "end_time", "2016-09-12 09:30:00", "description", "Main hall", "sort_order", 2);
        TestData.insert("menu", "parent_id", MainActivity.RIGHT_ROOT_MENU, "title", "Speakers",
                "type", "list-users", "users_menu_id", 4, "description", "Who speaks");
        TestData.insert("menu", "parent_id", MainActivity.RIGHT_ROOT_MENU, "title", "Venue",
                "type", "page", "page_id", 1, "description", "How to get there");

        // setup runs the launcher through its start-up. The first print reads the tab that is
        // current right after that.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.print("Left tab, menu " + MainActivity.LEFT_ROOT_MENU + ":\n"
                + TestData.rows(TestData.current((ActivityGroup) main.getCurrentActivity())));
        // After the switch, getCurrentActivity returns the right tab's group, whose current screen
        // is its first level.
        main.getTabHost().setCurrentTab(1);
        System.out.print("Right tab, menu " + MainActivity.RIGHT_ROOT_MENU + ":\n"
                + TestData.rows(TestData.current((ActivityGroup) main.getCurrentActivity())));
    }
}
