package com.norvarix.comic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.norvarix.comic.Activity.ChaperDetailActivity;
import com.norvarix.comic.Activity.ListChaperActivity;
import com.norvarix.comic.Activity.MainActivity;
import com.norvarix.comic.Activity.SplashActivity;
import com.norvarix.comic.Adapter.TabAdapter;
import com.norvarix.comic.Fragment.MostViewTab;

import comicapi.ComicApiStub;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as a user starts it: against the API stand-in, from SplashActivity's intent on. */
final class App {
    private static ComicApiStub api;
    private static String apiPort;

    /** The API stand-in, started once, with this JVM's proxy pointed at it. */
    static ComicApiStub api() throws IOException {
        if (api == null) {
            api = ComicApiStub.start();
            apiPort = System.getProperty("http.proxyPort");
        }
        System.setProperty("http.proxyPort", apiPort);
        return api;
    }

    /** Points the proxy at a port where nothing listens, as if the servers were down. */
    static void serversDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Launches the app and follows the splash screen to the main screen. */
    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launcher);
        assertTrue(splash instanceof SplashActivity);
        // The splash opens the main screen and finishes, possibly from its timer's thread.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing());
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /** Opens the activity that the last startActivity asked for. */
    static <T extends Activity> T next() {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Creates, starts and shows the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen's tab at a position, as its pager holds it. */
    static <T> T tab(MainActivity main, int position) {
        @SuppressWarnings("unchecked")
        T tab = (T) ((TabAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(position);
        return tab;
    }

    /** The first tab's comic list, once it is filled. */
    static ListView updatedComics(MainActivity main) {
        ListView list = App.<MostViewTab>tab(main, 0).getListSuggestHeader().lvMainListComic;
        waitUntil(() -> list.getCount() > 0);
        return list;
    }

    /** Taps a comic row of the first tab and opens the detail screen, once its chapters are listed. */
    static ListChaperActivity openComic(MainActivity main, int row) {
        ListView list = updatedComics(main);
        list.getAdapter().getView(row, null, list).performClick();
        ListChaperActivity detail = next();
        ListView chapters = (ListView) detail.findViewById(R.id.lvChapter);
        waitUntil(() -> chapters.getCount() > 0);
        return detail;
    }

    /** Taps a chapter on the detail screen and opens the reader. */
    static ChaperDetailActivity openChapter(ListChaperActivity detail, int position) {
        ListView chapters = (ListView) detail.findViewById(R.id.lvChapter);
        chapters.performItemClick(chapters.getChildAt(position), position, position);
        return next();
    }

    /** Pulls a list down, as a user does to refresh it, and waits until the list is filled again. */
    static void pullToRefresh(SwipeRefreshLayout swipe, BooleanSupplier filled) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(filled);
    }
}
