package com.norvarix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarix.comic.Activity.ChaperDetailActivity;
import com.norvarix.comic.Activity.ListChaperActivity;
import com.norvarix.comic.Activity.MainActivity;
import com.norvarix.comic.Utils.Global;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int followImage(ListChaperActivity detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.btnFollowed)).getBackground()).getCreatedFromResId();
    }

    static String content(ChaperDetailActivity reader) {
        WebView page = (WebView) reader.findViewById(R.id.wvChapterDetail);
        App.waitUntil(() -> shadowOf(page).getLastLoadData() != null);
        return new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void detailShowsTheComicAndItsFollowOutlivesARestart() throws Exception {
        App.api();
        ListChaperActivity detail = App.openComic(App.launch(), 0);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Kiếm Sĩ Bóng Đêm", text(screen, R.id.comicTitle));
        assertEquals("Đang cập nhật", text(screen, R.id.tvUpdateStatus));
        assertEquals("Lượt xem: 15230", text(screen, R.id.tvNumberOfView));
        ListView chapters = (ListView) detail.findViewById(R.id.lvChapter);
        assertEquals(5, chapters.getCount());
        assertEquals("Chương 5", text(chapters.getChildAt(0), R.id.chapterTitle));

        assertEquals(R.mipmap.unfollow_button, followImage(detail));
        detail.findViewById(R.id.btnFollowed).performClick();
        assertEquals(R.mipmap.followed_button, followImage(detail));

        // A new start reads the follow back from the database.
        App.launch();
        assertEquals(List.of("1"), Global.listFollowID);
        detail = App.open(detail.getIntent());
        assertEquals(R.mipmap.followed_button, followImage(detail));
        detail.findViewById(R.id.btnFollowed).performClick();
        assertEquals(R.mipmap.unfollow_button, followImage(detail));
        assertTrue(Global.listFollowID.isEmpty() && Global.myDatabase.getListFollow().isEmpty());
    }

    @Test
    public void openingAChapterShowsItAndPutsTheComicFirstInTheRecentList() throws Exception {
        App.api();
        MainActivity main = App.launch();
        ListChaperActivity detail = App.openComic(main, 1);
        Global.listRecentID = new ArrayList<>();
        for (int i = 1; i <= 20; i++)
            Global.listRecentID.add(String.valueOf(i));

        ChaperDetailActivity reader = App.openChapter(detail, 0);
        assertTrue(content(reader).contains("Cô Nàng Bán Trà - Chương 3"));
        assertEquals("Chương 3", reader.getTitle().toString());
        assertEquals(20, Global.listRecentID.size());
        assertEquals(List.of("2", "1", "3"), Global.listRecentID.subList(0, 3));
        assertEquals(1, Collections.frequency(Global.listRecentID, "2"));
        assertEquals(List.of("2"), Global.myDatabase.getListRecent());

        // A comic not in the full list goes first and the oldest drops out.
        App.openChapter(App.openComic(main, 22), 0);
        assertEquals(List.of("21", "2", "1", "3"), Global.listRecentID.subList(0, 4));
        assertEquals("19", Global.listRecentID.get(19));
        assertEquals(2, Global.myDatabase.getListRecent().size());
    }

    @Test
    public void prevAndNextMoveThroughTheChaptersAndHideAtTheEnds() throws Exception {
        App.api();
        ChaperDetailActivity reader = App.openChapter(App.openComic(App.launch(), 1), 0);
        View prev = reader.findViewById(R.id.btnPrevChap), next = reader.findViewById(R.id.btnNextChap);
        assertTrue(content(reader).contains("Chương 3"));
        assertEquals(View.INVISIBLE, next.getVisibility());

        prev.performClick();
        App.waitUntil(() -> content(reader).contains("Chương 2"));
        assertEquals(View.VISIBLE, next.getVisibility());
        prev.performClick();
        App.waitUntil(() -> content(reader).contains("Chương 1"));
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        App.waitUntil(() -> content(reader).contains("Chương 2"));
        assertEquals(View.VISIBLE, prev.getVisibility());
    }

    @Test
    public void reloadFetchesTheChapterAgainOnlyAfterAFailedRequest() throws Exception {
        App.api();
        ChaperDetailActivity reader = App.openChapter(App.openComic(App.launch(), 0), 0);
        WebView page = (WebView) reader.findViewById(R.id.wvChapterDetail);
        assertTrue(content(reader).contains("Chương 5"));
        shadowOf(reader).clickMenuItem(R.id.action_reload);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        App.serversDown();
        reader.findViewById(R.id.btnPrevChap).performClick();
        Field failed = ChaperDetailActivity.class.getDeclaredField("requestError");
        failed.setAccessible(true);
        App.waitUntil(() -> {
            try {
                return failed.getBoolean(reader);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(content(reader).contains("Chương 5"));

        App.api();
        shadowOf(reader).clickMenuItem(R.id.action_reload);
        App.waitUntil(() -> content(reader).contains("Chương 4"));
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }
}
