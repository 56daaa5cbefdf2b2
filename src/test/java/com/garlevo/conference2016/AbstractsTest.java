/*
 * Tests the abstract flow against a local HTTP server: tapping an abstract row or item saves its
 * PDF under DATA_PATH and starts a view intent on that file. The server counts requests, answers
 * 200 only for paths ending in .pdf, and holds slow.pdf until the semaphore is released. That hold
 * shows whether a screen stays free during a download. Results arrive through the main looper, so
 * the waits keep idling it while they poll.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.garlevo.conference2016.TestData.DATA_PATH;
import static com.garlevo.conference2016.TestData.current;
import static com.garlevo.conference2016.TestData.insert;
import static com.garlevo.conference2016.TestData.nextStarted;
import static com.garlevo.conference2016.TestData.tab;
import static com.garlevo.conference2016.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Abstracts: the PDF is downloaded into dataPath once, then opened in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class AbstractsTest {
    /**
     * This body is sent for every request, 404 responses included. The viewer checks compare the
     * saved file with these bytes.
     */
    private static final byte[] PDF = "%PDF-1.4 an abstract".getBytes();
    /**
     * Counts every request the server handles, so a test can prove that a second tap reused the
     * saved file.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    /**
     * The semaphore starts with no permits, so slow.pdf stays blocked until a test calls release.
     */
    private final Semaphore slow = new Semaphore(0);
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws IOException {
        TestData.reset();
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docs/", exchange -> {
            fetches.incrementAndGet();
            if (exchange.getRequestURI().getPath().endsWith("slow.pdf")) {
                awaitRelease();
            }
            // A path without the .pdf suffix, such as "gone" or "missing", gets 404, which makes
            // HttpURLConnection.getInputStream throw IOException on the app side.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith(".pdf") ? 200 : 404, PDF.length);
            exchange.getResponseBody().write(PDF);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/";
    }

    /** slow.pdf is sent once the test lets it go, or after two seconds. */
    private void awaitRelease() {
        try {
            // The tryAcquire result is ignored, so a test that never releases is slowed by the
            // timeout instead of hanging.
            slow.tryAcquire(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The download runs on its own thread and hands its result to the UI thread when done. */
    private static Intent awaitStarted() throws InterruptedException {
        Intent intent = nextStarted();
        // Polls up to 200 times at 25 ms, about five seconds. Each round runs the queued
        // main-looper work so a posted result can start the viewer. A null return means nothing
        // started in that time.
        for (int i = 0; intent == null && i < 200; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
            intent = nextStarted();
        }
        return intent;
    }

    private void assertViewerOpens(String docName) throws Exception {
        Intent intent = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent's data is the bare path of the saved file under DATA_PATH, not the server
        // URL.
        assertEquals(DATA_PATH + docName, intent.getData().toString());
        assertEquals(new String(PDF), new String(Files.readAllBytes(new File(DATA_PATH + docName).toPath())));
        MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
        ViewGroup content = viewer.findViewById(android.R.id.content);
        assertEquals(DATA_PATH + docName, ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void anAbstractRowDownloadsOnceThenOpensTheViewer() throws Exception {
        // Two rows under menu 2, the right tab's root, share abstract 9. After both taps fetches
        // must still be 1, which shows the second tap opened the file already saved.
        insert("abstracts", "abstract_id", 9, "title", "Paper", "url", base + "paper.pdf");
        insert("menu", "parent_id", 2, "title", "Paper", "type", "abstract", "abstract_id", 9);
        insert("menu", "parent_id", 2, "title", "Paper again", "type", "abstract", "abstract_id", 9);
        tap(current(tab(1)), 0);
        assertViewerOpens("paper.pdf");
        tap(current(tab(1)), 1);
        assertViewerOpens("paper.pdf");
        assertEquals(1, fetches.get());
    }

    @Test
    public void anAbstractItemOpensTheViewer() throws Exception {
        insert("abstracts", "abstract_id", 3, "url", base + "item.pdf");
        insert("users", "contact_id", 1, "users_menu_id", 40, "name", "Talk", "link_type", "abstract",
                "abstract_id", 3);
        Intent intent = new Intent().putExtra("parentID", "40").putExtra("backParent", "4");
        tap(Robolectric.buildActivity(NavigationFull2.class, intent).setup().get(), 0);
        assertViewerOpens("item.pdf");
    }

    /**
     * Taps an abstract row whose PDF comes slowly, then one whose download fails: the screen is
     * free while the PDF comes, the viewer opens once it is whole, and a failure is told.
     */
    private void assertDownloadsRunBeside(Activity screen, int slowRow) throws Exception {
        tap(screen, slowRow);
        // This is checked right after the tap, while the server still holds slow.pdf. A null here
        // shows the tap returned without waiting for the download.
        assertNull(nextStarted());
        slow.release();
        assertViewerOpens("slow.pdf");
        // Deleting the file makes the next screen download slow.pdf again instead of finding it
        // already saved.
        new File(DATA_PATH + "slow.pdf").delete();
        ShadowToast.reset();
        tap(screen, slowRow + 1);
        for (int i = 0; ShadowToast.getTextOfLatestToast() == null && i < 200; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void eachScreenDownloadsWhileStayingFreeAndTellsAFailure() throws Exception {
        insert("abstracts", "abstract_id", 5, "url", base + "gone");
        insert("abstracts", "abstract_id", 6, "url", base + "slow.pdf");
        // Each menu gets a parent row at sort 0, slow.pdf at 1 and the 404 URL at 2. The parent
        // rows chain the levels (below 3 adds 9, otherwise 10): 1 to 10 to 20, and 2 to 11 to 21.
        for (int menu : new int[] {1, 10, 20, 2, 11, 21}) {
            insert("menu", "parent_id", menu, "type", "parent", "menu_id", menu < 3 ? menu + 9 : menu + 10,
                    "sort_order", 0);
            insert("menu", "parent_id", menu, "type", "abstract", "abstract_id", 6, "sort_order", 1);
            insert("menu", "parent_id", menu, "type", "abstract", "abstract_id", 5, "sort_order", 2);
        }
        // Within each tab, three levels are checked in turn, and tapping row 0 after each check
        // moves the tab one level deeper.
        for (ActivityGroup tab : new ActivityGroup[] {tab(0), tab(1)}) {
            for (int level = 0; level < 3; level++) {
                assertDownloadsRunBeside(current(tab), 1);
                tap(current(tab), 0);
            }
        }
        // Menu 40's first item leads to menu 50, and each of the two menus holds the slow and the
        // failing abstract at the positions the checks tap.
        insert("users", "contact_id", 1, "users_menu_id", 40, "link_type", "parent", "menu_id", 50);
        insert("users", "contact_id", 2, "users_menu_id", 40, "link_type", "abstract", "abstract_id", 6);
        insert("users", "contact_id", 3, "users_menu_id", 40, "link_type", "abstract", "abstract_id", 5);
        insert("users", "contact_id", 4, "users_menu_id", 50, "link_type", "abstract", "abstract_id", 6);
        insert("users", "contact_id", 5, "users_menu_id", 50, "link_type", "abstract", "abstract_id", 5);
        Intent intent = new Intent().putExtra("parentID", "40").putExtra("backParent", "4");
        NavigationFull2 users = Robolectric.buildActivity(NavigationFull2.class, intent).setup().get();
        assertDownloadsRunBeside(users, 1);
        tap(users, 0);
        Intent next = nextStarted();
        assertEquals(NavigationFull3.class.getName(), next.getComponent().getClassName());
        assertDownloadsRunBeside(Robolectric.buildActivity(NavigationFull3.class, next).setup().get(), 0);
    }

    @Test
    public void aFailedDownloadLeavesNoFile() {
        try {
            // The 404 makes getInputStream throw before any file is opened, and the final name
            // comes only from the rename after a full copy, so DATA_PATH + "missing" must not
            // exist.
            new DownloadManager().DownloadFromUrl(base + "missing", "missing");
            fail();
        } catch (IOException expected) {
            assertFalse(new File(DATA_PATH + "missing").exists());
        }
    }
}
