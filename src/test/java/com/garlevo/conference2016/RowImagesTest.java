/*
 * Checks which picture each list row shows. The test fills menu and users rows that name image
 * files, then writes two PNGs that differ only in width: logo.png is 3 wide and list.png is 5
 * wide. It opens screens in both tabs, and in the speakers screen, through the TestData helpers.
 * The width of a row's bitmap then tells which file the row picked, and 0 means it showed none.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static com.garlevo.conference2016.TestData.back;
import static com.garlevo.conference2016.TestData.current;
import static com.garlevo.conference2016.TestData.insert;
import static com.garlevo.conference2016.TestData.nextStarted;
import static com.garlevo.conference2016.TestData.tab;
import static com.garlevo.conference2016.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each list row shows the image file that its row names in dataPath. */
@RunWith(RobolectricTestRunner.class)
public class RowImagesTest {

    /**
     * Height is fixed at 2. Only the width is read back, so the width alone tells the files apart.
     */
    private static void png(String name, int width) throws IOException {
        ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", new File(TestData.DATA_PATH + name));
    }

    /** The width of the image that a row shows, 0 where it shows none. */
    private static int imageWidth(Activity screen, int position) {
        // Runs work queued on the main looper so the list's adapter is filled before it is read.
        shadowOf(getMainLooper()).idle();
        ListView list = screen.findViewById(android.R.id.list);
        // Passing null as convertView makes the adapter build a fresh row view for this position.
        ImageView image = list.getAdapter().getView(position, null, list).findViewById(R.id.image);
        // A visible image is cast to BitmapDrawable. A row that hides its image counts as width 0.
        return image.getVisibility() == View.VISIBLE ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void rowsShowTheImageTheirColumnNamesAndTextAloneWithoutIt() throws IOException {
        TestData.reset();
        // Venue has no sort_order and lists first. Its row shows logo.png from the image column,
        // width 3.
        insert("menu", "parent_id", 1, "title", "Venue", "image", "logo.png", "list_image", "list.png");
        // gone.png is never written, so this row at position 1 hides its image.
        insert("menu", "parent_id", 1, "title", "Missing", "image", "gone.png", "sort_order", 1);
        insert("menu", "parent_id", 1, "title", "Speakers", "type", "list-users", "users_menu_id", 4, "sort_order", 2);
        // On the right tab, Hotels (position 0) opens menu 71 and Rooms (position 1) opens menu
        // 72.
        insert("menu", "parent_id", 2, "title", "Hotels", "type", "parent", "menu_id", 71);
        insert("menu", "parent_id", 2, "title", "Rooms", "type", "parent", "menu_id", 72, "sort_order", 1);
        insert("menu", "parent_id", 71, "title", "Inn", "image", "logo.png", "list_image", "list.png");
        insert("menu", "parent_id", 72, "title", "Hall", "image", "logo.png", "list_image", "list.png");
        // This user belongs to users_menu_id 4, so it lists under the Speakers row.
        insert("users", "contact_id", 1, "users_menu_id", 4, "name", "Ada", "image", "list.png");
        // The files are written after reset and the inserts, so the data folder still holds them
        // when the screens load.
        png("logo.png", 3);
        png("list.png", 5);

        Activity left = current(tab(0));
        assertEquals(3, imageWidth(left, 0));
        assertEquals(0, imageWidth(left, 1));

        ActivityGroup right = tab(1);
        tap(current(right), 0);
        // Inn, reached through Hotels, shows list.png (width 5).
        assertEquals(5, imageWidth(current(right), 0));
        // Going back first lets position 1 be tapped among the right tab's first-level rows.
        back(current(right));
        tap(current(right), 1);
        // Hall, reached through Rooms, shows logo.png (width 3), though its columns match Inn's.
        assertEquals(3, imageWidth(current(right), 0));

        // Speakers is at position 2. Its tap starts a new activity through an intent instead of a
        // screen inside the tab.
        tap(left, 2);
        // The started intent is taken and NavigationFull is built from it, because the tap itself
        // only records the launch.
        Activity speakers = Robolectric.buildActivity(NavigationFull.class, nextStarted()).setup().get();
        assertEquals(5, imageWidth(speakers, 0));
    }
}
