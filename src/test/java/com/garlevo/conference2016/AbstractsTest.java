package com.garlevo.conference2016;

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

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static com.garlevo.conference2016.TestData.DATA_PATH;
import static com.garlevo.conference2016.TestData.current;
import static com.garlevo.conference2016.TestData.insert;
import static com.garlevo.conference2016.TestData.nextStarted;
import static com.garlevo.conference2016.TestData.tab;
import static com.garlevo.conference2016.TestData.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** Abstracts: the PDF is downloaded into dataPath once, then opened in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class AbstractsTest {
    private static final byte[] PDF = "%PDF-1.4 an abstract".getBytes();
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws IOException {
        TestData.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docs/", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith(".pdf") ? 200 : 404, PDF.length);
            exchange.getResponseBody().write(PDF);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/docs/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void assertViewerOpens(String docName) throws IOException {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(DATA_PATH + docName, intent.getData().toString());
        assertEquals(new String(PDF), new String(Files.readAllBytes(new File(DATA_PATH + docName).toPath())));
        MuPDFActivity viewer = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
        ViewGroup content = viewer.findViewById(android.R.id.content);
        assertEquals(DATA_PATH + docName, ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void anAbstractRowDownloadsOnceThenOpensTheViewer() throws IOException {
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
    public void anAbstractItemOpensTheViewer() throws IOException {
        insert("abstracts", "abstract_id", 3, "url", base + "item.pdf");
        insert("users", "contact_id", 1, "users_menu_id", 40, "name", "Talk", "link_type", "abstract",
                "abstract_id", 3);
        Intent intent = new Intent().putExtra("parentID", "40").putExtra("backParent", "4");
        tap(Robolectric.buildActivity(NavigationFull2.class, intent).setup().get(), 0);
        assertViewerOpens("item.pdf");
    }

    @Test
    public void aFailedDownloadLeavesNoFile() {
        try {
            new DownloadManager().DownloadFromUrl(base + "missing", "missing");
            fail();
        } catch (IOException expected) {
            assertFalse(new File(DATA_PATH + "missing").exists());
        }
    }
}
