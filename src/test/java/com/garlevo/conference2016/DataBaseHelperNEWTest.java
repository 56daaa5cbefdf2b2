/*
 * Tests the helper against real SQLite under Robolectric. Opening it creates an absent folder and
 * all four tables, and the speaker filter matches any of the three name columns within a single
 * users menu.
 */
package com.garlevo.conference2016;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.garlevo.conference2016.TestData.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperNEWTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void openDataBaseCreatesTheFolderAndTheSchema() {
        String dataPath = folder.getRoot() + "/absent/";
        DataBaseHelperNEW db = new DataBaseHelperNEW(RuntimeEnvironment.getApplication(), dataPath);
        db.openDataBase();
        // A sum of 0 shows that all four tables exist and are empty; a query on a table that does
        // not exist would make rawQuery throw.
        assertEquals(0, db.getChildList(1).length + db.getInfoListing(4).length + db.getPageText(1).length
                + db.getAbstractID(1, "").length);
        db.close();
        assertTrue(new File(dataPath + DataBaseHelperNEW.DB_NAME).exists());
    }

    @Test
    public void theSpeakerListingIsNarrowedByItsFilter() {
        TestData.reset();
        insert("users", "contact_id", 1, "users_menu_id", 4, "first_name", "Ada", "last_name", "Lovelace");
        insert("users", "contact_id", 2, "users_menu_id", 4, "name", "Alan Turing");
        insert("users", "contact_id", 3, "users_menu_id", 5, "name", "Alan Kay");
        DataBaseHelperNEW db = new DataBaseHelperNEW(RuntimeEnvironment.getApplication(), TestData.DATA_PATH);
        db.openDataBase();
        assertEquals(2, db.getSpeakerListing(4, "").length);
        // Ada has no name, but the query's IFNULL keeps her joined text from becoming NULL, so the
        // case-insensitive LIKE still finds "love" in Lovelace.
        assertEquals("1", db.getSpeakerListing(4, "love")[0][0]);
        // Alan Kay matches as well but belongs to menu 5, so only Alan Turing comes back.
        assertEquals(1, db.getSpeakerListing(4, "Alan").length);
        db.close();
    }
}
