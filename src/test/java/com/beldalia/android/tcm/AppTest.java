/*
 * Shared fixture for the screen tests: before each test it starts a MockWebServer on a free local
 * port and publishes its address in the tcm.server system property, and after each test clears the
 * property and stops the server. The dispatcher answers image paths with a generated PNG, and
 * every other request by decoding its func and data form fields, recording them and applying the
 * rule registered for func. Helpers open screens, optionally with answers held back, run the main
 * looper until a condition holds, and lay out a list to fetch a row.
 */
package com.beldalia.android.tcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the screen tests: a MockWebServer that the app reaches through the tcm.server setting,
 * answering each API function from the test's rules and each picture with a small PNG.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MockWebServer server;
    /**
     * Rules keyed by API function name; a later answer call for the same name replaces the earlier
     * rule, and lookups run on the server's threads, hence the concurrent map.
     */
    private final Map<String, Function<JSONObject, String>> answers = new ConcurrentHashMap<>();
    /** "func data" of every API request, in order */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected final List<String> pictures = new CopyOnWriteArrayList<>();
    /** while set and not counted down, the server holds its answers back */
    private volatile CountDownLatch hold;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // Reading the volatile field once means the same latch is checked and awaited
                    // even if a test replaces it meanwhile.
                    CountDownLatch held = hold;
                    if (held != null) held.await();
                    if (request.getPath().startsWith("/image/")) {
                        pictures.add(request.getPath());
                        return new MockResponse().setBody(new Buffer().write(png()));
                    }
                    String func = null;
                    String data = "{}";
                    // The body is parsed as URL-encoded form fields; data is MIME Base64 of a JSON
                    // text and stays {} when absent. A field without an equals sign makes kv[1]
                    // throw, which becomes the 500 below.
                    for (String field : request.getBody().readUtf8().split("&")) {
                        String[] kv = field.split("=", 2);
                        String value = java.net.URLDecoder.decode(kv[1], "UTF-8");
                        if (kv[0].equals("func")) func = value;
                        if (kv[0].equals("data")) data = new String(java.util.Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
                    }
                    // The request is recorded before its rule is looked up, so calls without a
                    // rule still appear in requests, as func null when no func field was sent.
                    requests.add(func + " " + data);
                    Function<JSONObject, String> answer = answers.get(func);
                    if (answer == null) return new MockResponse().setResponseCode(404);
                    // The rule's output is placed as is under a data key, so it must be a JSON
                    // value: answer("x", "[1]") yields {"data":[1]}.
                    return new MockResponse().setBody("{\"data\":" + answer.apply(new JSONObject(data)) + "}");
                } catch (Exception e) {
                    // Any failure, in parsing or in a rule, becomes a 500 whose body is the
                    // exception text, so the app receives an error response.
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("tcm.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("tcm.server");
        server.shutdown();
    }

    protected void answer(String func, Function<JSONObject, String> answer) {
        answers.put(func, answer);
    }

    protected void answer(String func, String json) {
        answers.put(func, data -> json);
    }

    /** A catalog entry of get_dir_query, shaped as the catalog screens read it. */
    protected static String entry(String id, String name, String type, String value, int rank, int state) {
        // The one value fills code, catalog, article, classical and url alike, so each screen
        // finds its key whichever it reads; leaf is always 1. For example entry("2", "入门百问", "2",
        // "2001", 1, 1) gives code 2001 and rank 1.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"code\":\"" + value
                + "\",\"catalog\":\"" + value + "\",\"article\":\"" + value + "\",\"classical\":\"" + value
                + "\",\"url\":\"" + value + "\",\"rank\":" + rank + ",\"state\":" + state + ",\"leaf\":\"1\"}";
    }

    /** n rows {id, title} with ids from first on */
    protected static String articles(int first, int n) {
        StringBuilder rows = new StringBuilder("[");
        // Commas go before every row but the first; articles(31, 5) gives ids 31 to 35 titled 文章31
        // to 文章35.
        for (int i = first; i < first + n; i++) {
            rows.append(i > first ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"文章").append(i).append("\"}");
        }
        return rows.append("]").toString();
    }

    protected static Intent started(Activity activity) {
        // Each call takes the next recorded started intent, so successive taps are read in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    static byte[] png() throws Exception {
        // A blank 40 by 30 image; tests check the loaded picture's width against 40.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (the app's answers arrive on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, after which the test fails with timed out.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen while the server holds its answers back, then lets them go. */
    protected <T extends Activity> T openHeld(Class<T> screen, Intent intent) {
        // The latch is in place before the screen is created, so any request sent during setup
        // waits in the dispatcher until countDown.
        hold = new CountDownLatch(1);
        T activity = open(screen, intent);
        hold.countDown();
        return activity;
    }

    /**
     * After openHeld: waits until an answer has posted its work to the main looper, and runs none
     * of it: the screen's list must not have changed yet (it changes on the UI thread only).
     */
    protected static void waitForPost(RecyclerView list, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Loops while the main looper has nothing queued; the first posted task ends the wait
        // without running it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertEquals("rows changed off the UI thread", count, list.getAdapter().getItemCount());
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out and gives the view of row i. */
    protected static View row(RecyclerView list, int i) {
        // Measuring and laying out at 1080 by 1920 makes RecyclerView create holders for the rows
        // that fit; row i must be among them, since only laid-out rows have a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
