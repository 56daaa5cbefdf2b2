/*
 * Browses the menu trees of both tabs and checks which screen class each level uses and what rows
 * it lists. Before each test, menus() resets the data and builds two chains of parent rows. The
 * left chain starts at parent_id 1 and runs through menus 10, 20, 30 and 40. The right chain
 * starts at 2 and runs through 11, 21, 31 and 41. Each test starts a fresh launcher with tab(),
 * moves with tap and back, and compares rows() text or current(...).getClass(). Both helpers let
 * the main looper run before the next step.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garlevo.conference2016.TestData.back;
import static com.garlevo.conference2016.TestData.current;
import static com.garlevo.conference2016.TestData.insert;
import static com.garlevo.conference2016.TestData.rows;
import static com.garlevo.conference2016.TestData.tab;
import static com.garlevo.conference2016.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start, and browsing the menus of both tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Before
    public void menus() {
        TestData.reset();
        // The markup in start_time is dropped when shown: the row lists as "Programme | Days".
        insert("menu", "parent_id", 1, "title", "Programme", "type", "parent", "menu_id", 10,
                "start_time", "<i>Days</i>", "sort_order", 1);
        insert("menu", "parent_id", 1, "title", "Opening", "agenda_type", "session", "sort_order", 2,
                "start_time", "2016-09-12 09:00:00", "end_time", "2016-09-12 09:30:00", "description", "Hall");
        // Its sort_order of 0 puts Lunch above Programme (1) and Opening (2).
        insert("menu", "parent_id", 1, "title", "Lunch", "description", "At noon", "sort_order", 0);
        // The capitalised "Parent" still opens the next level, as the tap from Day one reaching
        // left_L4 shows.
        insert("menu", "parent_id", 10, "title", "Day one", "type", "Parent", "menu_id", 20);
        insert("menu", "parent_id", 20, "title", "Morning", "type", "parent", "menu_id", 30);
        insert("menu", "parent_id", 30, "title", "Keynote", "type", "parent", "menu_id", 40);
        insert("menu", "parent_id", 40, "title", "Slides", "description", "deepest");
        insert("menu", "parent_id", 2, "title", "Info", "type", "parent", "menu_id", 11);
        insert("menu", "parent_id", 11, "title", "Travel", "type", "parent", "menu_id", 21);
        insert("menu", "parent_id", 21, "title", "Trains", "type", "parent", "menu_id", 31);
        insert("menu", "parent_id", 31, "title", "Timetable", "type", "parent", "menu_id", 41);
    }

    @Test
    public void bothTabsListTheirRootMenusInSortOrder() {
        Activity left = current(tab(0));
        assertTrue(left instanceof left_L2);
        assertEquals("Lunch | At noon\nProgramme | Days\nOpening | 09:00 - 09:30 Hall\n", rows(left));
        Activity right = current(tab(1));
        assertTrue(right instanceof right_L2);
        // With no description, the row ends in an empty string after "| ". Only the parent_id 2
        // row appears on the right.
        assertEquals("Info | \n", rows(right));
    }

    @Test
    public void parentRowsOpenTheNextLevelsInsideTheTab() {
        ActivityGroup left = tab(0);
        // Position 1 is Programme, because Lunch sorts first.
        tap(current(left), 1);
        assertEquals(left_L3.class, current(left).getClass());
        assertEquals("Day one | \n", rows(current(left)));
        tap(current(left), 0);
        assertEquals(left_L4.class, current(left).getClass());
        tap(current(left), 0);
        assertEquals(left_L5.class, current(left).getClass());
        assertEquals("Keynote | \n", rows(current(left)));
        // Tapping Keynote lists Slides, the deepest left level.
        tap(current(left), 0);
        assertEquals("Slides | deepest\n", rows(current(left)));

        ActivityGroup right = tab(1);
        tap(current(right), 0);
        assertEquals(right_L3.class, current(right).getClass());
        tap(current(right), 0);
        assertEquals(right_L4.class, current(right).getClass());
        assertEquals("Trains | \n", rows(current(right)));
        // The right tab stays on right_L4 past its fourth level and only swaps the rows, from
        // Trains to Timetable.
        tap(current(right), 0);
        assertEquals(right_L4.class, current(right).getClass());
        assertEquals("Timetable | \n", rows(current(right)));
    }

    @Test
    public void backReturnsOneLevelWhoseTapsRouteByItsOwnRows() {
        ActivityGroup right = tab(1);
        tap(current(right), 0);
        tap(current(right), 0);
        tap(current(right), 0);
        // After three taps the right tab shows Timetable. Back returns to the Trains rows, and the
        // next tap is routed by those rows to Timetable again.
        back(current(right));
        assertEquals(right_L4.class, current(right).getClass());
        assertEquals("Trains | \n", rows(current(right)));
        tap(current(right), 0);
        assertEquals("Timetable | \n", rows(current(right)));

        ActivityGroup left = tab(0);
        // Programme, then Day one, then Morning reaches left_L5 showing Keynote. Back lands on
        // left_L4, and a tap there reopens Keynote.
        tap(current(left), 1);
        tap(current(left), 0);
        tap(current(left), 0);
        back(current(left));
        assertEquals(left_L4.class, current(left).getClass());
        tap(current(left), 0);
        assertEquals("Keynote | \n", rows(current(left)));
    }

    @Test
    public void backOnTheFirstLevelFinishesTheTabs() {
        ActivityGroup left = tab(0);
        tap(current(left), 1);
        back(current(left));
        assertTrue(current(left) instanceof left_L2);
        // Back on the first level finishes the MainActivity that holds the tab groups.
        back(current(left));
        assertTrue(left.getParent().isFinishing());
    }
}
