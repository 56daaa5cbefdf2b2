/*
 * Runs the tabs and the speakers screens over one seed. Menu 1 holds five rows in sort order: a
 * page, a page without text, an external link, users list 4, and a parent of menu 10. Users menus
 * 4, 40 and 50 form a three-level item tree. The tests tap rows by position, follow the intents
 * those taps start, and build each started screen to check what it shows and where back leads.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.garlevo.conference2016.TestData.back;
import static com.garlevo.conference2016.TestData.current;
import static com.garlevo.conference2016.TestData.insert;
import static com.garlevo.conference2016.TestData.nextStarted;
import static com.garlevo.conference2016.TestData.rows;
import static com.garlevo.conference2016.TestData.tab;
import static com.garlevo.conference2016.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that a tapped row opens: pages, links, speakers and sponsors. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void seed() {
        TestData.reset();
        insert("menu", "parent_id", 1, "title", "About", "type", "page", "page_id", 5, "sort_order", 0);
        // Page 6 has no pages row, so this entry leads to no text.
        insert("menu", "parent_id", 1, "title", "Empty", "type", "page", "page_id", 6, "sort_order", 1);
        insert("menu", "parent_id", 1, "title", "News", "type", "external", "link", "http://localhost/news", "sort_order", 2);
        insert("menu", "parent_id", 1, "title", "Speakers", "type", "list-users", "users_menu_id", 4, "sort_order", 3);
        insert("menu", "parent_id", 1, "title", "Topics", "type", "parent", "menu_id", 10, "sort_order", 4);
        // page_id 5 and speaker_page_id 7 differ, so the test can tell which of the two the
        // speaker row opens.
        insert("menu", "parent_id", 10, "title", "Dr Who", "type", "speaker", "page_id", 5, "speaker_page_id", 7);
        insert("pages", "page_id", 5, "text", "<b>Welcome</b> home");
        insert("pages", "page_id", 7, "text", "Bio of Who");
        insert("users", "contact_id", 1, "users_menu_id", 4, "first_name", "Ada", "last_name", "Lovelace",
                "name", "Ada Lovelace", "company", "Engines", "link_type", "page", "menu_id", 0);
        insert("users", "contact_id", 2, "users_menu_id", 4, "name", "Workshops", "link_type", "parent", "menu_id", 40);
        insert("users", "contact_id", 3, "users_menu_id", 40, "name", "Feedback", "link_type", "internal-feedback",
                "feedback_id", 17);
        insert("users", "contact_id", 4, "users_menu_id", 40, "name", "Site", "link_type", "external",
                "link", "http://localhost/site");
        // Bob has no link_type, so the column default applies; itemsRouteByTheirLinkType expects
        // him to open a page.
        insert("users", "contact_id", 5, "users_menu_id", 40, "name", "Bob", "company", "Acme", "menu_id", 0);
        insert("users", "contact_id", 6, "users_menu_id", 40, "name", "More", "link_type", "parent", "menu_id", 50);
        insert("users", "contact_id", 7, "users_menu_id", 50, "name", "Deeper");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the intent names the expected screen before building it, so a wrong route fails
     * here instead of surfacing as a cast error.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aPageRowOpensItsTextInsideTheTabUntilBack() {
        ActivityGroup left = tab(0);
        tap(current(left), 0);
        assertEquals(pageLayout.class, current(left).getClass());
        // Html.fromHtml drops the b tags and leaves only the text.
        assertEquals("Welcome home", text(current(left), R.id.pageText));
        back(current(left));
        // Back finishes the page, and TabGroupActivity creates the list below it again.
        assertTrue(current(left) instanceof left_L2);
    }

    @Test
    public void aPageRowWithoutTextStaysAndSaysSo() {
        ActivityGroup left = tab(0);
        tap(current(left), 1);
        assertTrue(current(left) instanceof left_L2);
        // The tab keeps showing the list, and the message arrives as a toast.
        assertEquals("No further info available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpeakerRowOpensThatSpeakersPage() {
        ActivityGroup left = tab(0);
        tap(current(left), 4);
        // Row 4 opens menu 10, whose only row is the speaker.
        tap(current(left), 0);
        pageLayoutSpeaker page = open(pageLayoutSpeaker.class, nextStarted());
        // Page 7's text shows that speaker_page_id, not page_id, chose the page.
        assertEquals("Bio of Who", text(page, R.id.pageText));
    }

    @Test
    public void anExternalRowResetsTweetAndShowsItsLink() {
        Activity list = current(tab(0));
        // Setting tweet to 3 first lets the check below show that the tap wrote 0.
        list.getSharedPreferences("releaseInfo", 0).edit().putInt("tweet", 3).commit();
        tap(list, 2);
        assertEquals(0, list.getSharedPreferences("releaseInfo", 0).getInt("tweet", -1));
        whatsOn web = open(whatsOn.class, nextStarted());
        assertEquals("http://localhost/news", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aListUsersRowOpensTheSpeakersWhoseBackReturns() {
        tap(current(tab(0)), 3);
        NavigationFull speakers = open(NavigationFull.class, nextStarted());
        assertEquals("Speakers", text(speakers, R.id.titleInfo));
        assertEquals("Lovelace, Ada | Ada Lovelace\nnull, null | Workshops\n", rows(speakers));
        tap(speakers, 0);
        Intent page = nextStarted();
        assertEquals(pageLayoutSpeaker.class.getName(), page.getComponent().getClassName());
        // "1" matches Ada's contact_id; her menu_id is 0.
        assertEquals("1", page.getStringExtra("pageID"));
        back(speakers);
        // NavigationFull.onBackPressed only finishes, so back starts no other screen.
        assertTrue(speakers.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void parentItemsOpenTheChildMenuAndBacksClimbToNavigationFull() {
        tap(current(tab(0)), 3);
        NavigationFull speakers = open(NavigationFull.class, nextStarted());
        tap(speakers, 1);
        NavigationFull3 workshops = open(NavigationFull3.class, nextStarted());
        assertEquals("Feedback | null\nSite | null\nBob | Acme\nMore | null\n", rows(workshops));
        tap(workshops, 3);
        NavigationFull3 more = open(NavigationFull3.class, nextStarted());
        assertEquals("Deeper | null\n", rows(more));
        back(more);
        // Back from the menu 50 screen starts a NavigationFull2 for menu 40, one level up.
        assertEquals("40", open(NavigationFull2.class, nextStarted()).getIntent().getStringExtra("parentID"));
        back(workshops);
        NavigationFull2 top = open(NavigationFull2.class, nextStarted());
        assertEquals("Ada Lovelace | Engines\nWorkshops | null\n", rows(top));
        back(top);
        assertEquals("2", open(NavigationFull.class, nextStarted()).getIntent().getStringExtra("parentID"));
    }

    @Test
    public void itemsRouteByTheirLinkType() {
        Intent intent = new Intent().putExtra("parentID", "40").putExtra("backParent", "4").putExtra("search", "");
        NavigationFull3 items = Robolectric.buildActivity(NavigationFull3.class, intent).setup().get();
        tap(items, 0);
        // The feedback item's link ends with its feedback_id, 17.
        assertEquals("http://localhost:8080/feedback/view/17", nextStarted().getStringExtra("link"));
        tap(items, 1);
        assertEquals("http://localhost/site", open(whatsOn.class, nextStarted()).getIntent().getStringExtra("link"));
        tap(items, 2);
        // "5" is Bob's contact_id.
        assertEquals("5", open(pageLayoutFull.class, nextStarted()).getIntent().getStringExtra("pageID"));
    }
}
