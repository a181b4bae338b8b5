/*
 * Runs both screens under Robolectric against a local HTTP server that answers from a temp JSON
 * file. The tests check the list, card taps, the detail screen, banner loads, request-thread
 * shutdown and error dialogs. Every test must call serve first, because stopServer stops the
 * server field after each test. Phone.load idles the main looper until the loading dialog closes
 * before any assertion runs. The shared statics CountingAdView.loads and GlobalVariable.count are
 * reset inside the tests that read them.
 */
package com.jalrenex.megamillions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalrenex.megamillions.UtilitsMegaMillions.GlobalVariable;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import stub.LotteryServer;
import stub.Phone;

/**
 * Registering CountingAdView as a shadow and instrumenting the com.google.android.gms.ads package
 * lets Robolectric send AdView.loadAd calls to the counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MegaMillionsTest.CountingAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class MegaMillionsTest {

    // Counts the banner requests.
    @Implements(AdView.class)
    public static class CountingAdView extends ShadowView {
        /**
         * Static, so it adds up loads across every AdView in a test run until a test sets it back
         * to 0.
         */
        static int loads;

        @Implementation
        protected void loadAd(AdRequest adRequest) {
            loads++;
        }
    }

    /**
     * Set by serve and stopped by stopServer.
     */
    private HttpServer server;

    // A draw whose texts tell its id and field: "Draw 7", "7-1" ... "7-7".
    private static JSONObject row(int id) throws Exception {
        // The id is stored as a JSON string, matching the string "id" extra that startDetail puts
        // in the intent.
        JSONObject row = new JSONObject().put("id", "" + id).put("tirage_du", "Draw " + id);
        for (int n = 1; n <= 7; n++) {
            row.put("n" + n, id + "-" + n);
        }
        return row;
    }

    // The draws id .. 1, newest first, the first with the next draw and jackpot.
    private static JSONArray draws(int id) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = id; i > 0; i--) {
            rows.put(row(i));
        }
        // Only index 0, the newest row, gets the next-draw and jackpot keys. For draws(3) the ids
        // run 3, 2, 1, and row 0 gets "Next 3" and "$3 Million".
        rows.getJSONObject(0).put("prochain_tirage", "Next " + id).put("jackpot", "$" + id + " Million");
        return rows;
    }

    private void serve(JSONArray rows) throws Exception {
        Path data = Files.createTempFile("draws", ".json");
        Files.writeString(data, rows.toString());
        server = LotteryServer.start(data);
        // Sets the JVM's http proxy to this port, so the screens' plain-http requests to any host
        // reach the local server.
        LotteryServer.proxy(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static MainActivityMegaMillions startList() throws Exception {
        // setup runs create, start and resume; load then idles until the loading dialog has
        // closed.
        return Phone.load(Robolectric.buildActivity(MainActivityMegaMillions.class).setup().get());
    }

    private static LastDrawActivityMegaMillions startDetail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastDrawActivityMegaMillions.class);
        return Phone.load(Robolectric.buildActivity(LastDrawActivityMegaMillions.class, intent.putExtra("id", id)).setup().get());
    }

    @Test
    public void listShowsFiftyNewestDrawsWithNextDrawAndJackpot() throws Exception {
        // Sixty rows are served but fifty cards are expected, and card 0 shows draw 60, so the
        // list must keep only the fifty newest rows.
        serve(draws(60));
        MainActivityMegaMillions list = startList();
        RecyclerView cards = list.findViewById(R.id.rv);
        assertEquals(50, cards.getAdapter().getItemCount());
        // Phone.text puts the date on one line, then the horizontal row of numbers joined by
        // spaces.
        assertEquals("Draw 60\n60-1 60-2 60-3 60-4 60-5 60-6 60-7", Phone.text(cards.getChildAt(0)));
        assertEquals("Next 60", Phone.text(list.findViewById(R.id.txt_megamillions_nextdraw)));
        assertEquals("$60 Million", Phone.text(list.findViewById(R.id.txt_megamillions_jackpot)));
    }

    @Test
    public void tapOpensTheDrawAndEveryFourthTapGoesThroughTheInterstitial() throws Exception {
        serve(draws(3));
        MainActivityMegaMillions list = startList();
        // Child 1 is the second row of ids 3, 2, 1, so every tap should open id "2".
        View card = ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(1);
        // The counter is static and outlives tests, so it is zeroed before the taps are counted.
        GlobalVariable.count = 0;
        for (int tap = 1; tap <= 3; tap++) {
            card.performClick();
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(LastDrawActivityMegaMillions.class.getName(), opened.getComponent().getClassName());
            assertEquals("2", opened.getStringExtra("id"));
        }
        // The fourth tap starts nothing at once and leaves the count at 0. The detail screen opens
        // only after the main looper runs the posted ad callbacks.
        card.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(0, GlobalVariable.count);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void detailShowsTheDrawAndThePageAndUpFinishesIt() throws Exception {
        serve(draws(3));
        LastDrawActivityMegaMillions detail = startDetail("2");
        // android.R.id.content holds the whole screen, so its text is draw 2's date and numbers.
        assertEquals("Draw 2\n2-1 2-2 2-3 2-4 2-5 2-6 2-7", Phone.text(detail.findViewById(android.R.id.content)));
        WebView page = detail.findViewById(R.id.webView);
        assertEquals("http://lottery-web.example/loto_usa/mega_millions.html", shadowOf(page).getLastLoadedUrl());
        // Selecting home, the up arrow, must finish the screen.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bannersLoadOnEachStartAndOnReturnToTheList() throws Exception {
        serve(draws(3));
        CountingAdView.loads = 0;
        ActivityController<MainActivityMegaMillions> list = Robolectric.buildActivity(MainActivityMegaMillions.class).setup();
        assertEquals(1, CountingAdView.loads);
        // Going through stop and restart must load a second banner, not only the first start.
        list.pause().stop().restart().start().resume();
        assertEquals(2, CountingAdView.loads);
        startDetail("1");
        // The detail screen loads its own banner, making three.
        assertEquals(3, CountingAdView.loads);
    }

    private static List<Thread> requestThreads() {
        // Volley runs requests on NetworkDispatcher threads, so filtering all live threads by that
        // type finds them.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).collect(Collectors.toList());
    }

    @Test
    public void eachScreenStopsItsRequestThreadsWhenDestroyed() throws Exception {
        serve(draws(3));
        // Threads alive before these screens start are left out, so only those the two screens
        // create are checked.
        List<Thread> before = requestThreads();
        Robolectric.buildActivity(MainActivityMegaMillions.class).setup().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastDrawActivityMegaMillions.class);
        Robolectric.buildActivity(LastDrawActivityMegaMillions.class, intent.putExtra("id", "1")).setup().destroy();
        for (Thread thread : requestThreads()) {
            if (!before.contains(thread)) {
                // Waits up to five seconds for each new thread; one still alive after that means
                // destroy left its request queue running.
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    private static void assertInternetError(Activity screen) {
        // Takes the most recent alert shown in the test, so each check must directly follow the
        // screen start it is about.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.internet_error), shadowOf(alert).getMessage());
    }

    @Test
    public void missingKeyUnknownIdAndNoServerEndInTheInternetError() throws Exception {
        JSONArray rows = draws(2);
        // Dropping n3 from the second row leaves the list response without one key, which must
        // still end in the error.
        rows.getJSONObject(1).remove("n3");
        serve(rows);
        assertInternetError(startList());
        // Id 9 is in no row, so the server answers the by-id request with an empty array.
        assertInternetError(startDetail("9"));
        // With the server stopped, the proxy port no longer answers, and both screens must show
        // the same internet_error message.
        server.stop(0);
        assertInternetError(startList());
        assertInternetError(startDetail("1"));
    }
}
