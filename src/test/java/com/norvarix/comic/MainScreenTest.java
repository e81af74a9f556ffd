package com.norvarix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.norvarix.comic.Activity.ListComicActivity;
import com.norvarix.comic.Activity.MainActivity;
import com.norvarix.comic.Entity.ComicHeader;
import com.norvarix.comic.Fragment.CategoryTab;
import com.norvarix.comic.Fragment.MostViewTab;
import com.norvarix.comic.Fragment.SuggestTab;
import com.norvarix.comic.View.ListComicHeaderView;

import comicapi.ComicApiStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The ids of a list's rows, "-2" and "-1" for its ad rows. */
    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            ids.add(((ComicHeader) list.getItemAtPosition(i)).getId());
        return ids;
    }

    @Test
    public void firstTabListsTheUpdatedComicsWithAdRowsAndThumbnails() throws Exception {
        App.api();
        MainActivity main = App.launch();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals("Mới cập nhật|Đề xuất|Thể loại",
                tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());

        ListView list = App.updatedComics(main);
        List<String> ids = ids(list);
        // 26 comics, an AdMob row before the 10th and a Facebook row before the 20th.
        assertEquals(28, ids.size());
        assertEquals("-2", ids.get(10));
        assertEquals("-1", ids.get(21));
        assertEquals(List.of("1", "2", "3"), ids.subList(0, 3));
        TextView category = (TextView) list.getChildAt(0).findViewById(R.id.tvCategory);
        assertEquals("Thể loại: Hành động, Phiêu lưu", category.getText().toString());
        assertNotNull(((ComicHeader) list.getItemAtPosition(0)).thumb);
        // Comic 6 names noimage.png: the bundled placeholder shows.
        ImageView noImage = (ImageView) list.getAdapter().getView(5, null, list).findViewById(R.id.comicImage);
        assertEquals(R.mipmap.noimage, shadowOf(noImage.getBackground()).getCreatedFromResId());
    }

    @Test
    public void suggestTabPutsTheCategoriesTheUserReadFirst() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "suggest-test-device");
        ComicApiStub api = App.api();
        MainActivity main = App.launch();
        // Comic 2 is "Tình cảm" (id 4) alone: reading it posts that category for this user.
        App.openChapter(App.openComic(main, 1), 0);
        App.waitUntil(() -> api.requests.contains("POST comicapi.example/comic/api/user/reading"));

        ListComicHeaderView suggest = App.<SuggestTab>tab(main, 1).getListSuggestHeader();
        App.pullToRefresh((SwipeRefreshLayout) suggest.findViewById(R.id.swipeContainer), () -> !suggest.onLoading);
        List<String> ids = ids(suggest.lvMainListComic);
        assertEquals(28, ids.size());
        assertEquals(List.of("2", "7", "10", "12", "16", "20", "23", "26"), ids.subList(0, 8));
    }

    @Test
    public void categoryTapListsThatCategorysComicsUnderItsName() throws Exception {
        App.api();
        MainActivity main = App.launch();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        CategoryTab categories = App.tab(main, 2);
        App.waitUntil(() -> categories.getView() != null
                && ((GridView) categories.getView().findViewById(R.id.gridview)).getCount() > 0);
        GridView grid = (GridView) categories.getView().findViewById(R.id.gridview);
        App.pullToRefresh((SwipeRefreshLayout) categories.getView().findViewById(R.id.swipeContainer),
                () -> grid.getCount() > 0);
        assertEquals(4, grid.getCount());
        ImageView icon = (ImageView) grid.getChildAt(3).findViewById(R.id.categoryImage);
        assertEquals(R.drawable.category_4, shadowOf(icon.getDrawable()).getCreatedFromResId());

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ListComicActivity category = App.next();
        assertEquals("Tình cảm", category.getTitle().toString());
        ListView list = (ListView) category.findViewById(R.id.lvComic);
        App.waitUntil(() -> list.getCount() > 0);
        assertEquals(List.of("2", "7", "10", "12", "16", "20", "23", "26"), ids(list));
    }

    @Test
    public void listLoadsAnotherRequestByAppendingOrClearingAndRefreshesThatRequest() throws Exception {
        App.api();
        MainActivity main = App.launch();
        App.updatedComics(main);
        ListComicHeaderView view = App.<MostViewTab>tab(main, 0).getListSuggestHeader();
        // Appended, the updated comics bring a second Facebook row; a list tall enough shows both.
        view.updateListViewWithNewURL(Request.Method.GET, "comic/updated", null, false, false);
        App.waitUntil(() -> !view.onLoading);
        ListView list = view.lvMainListComic;
        assertEquals("-1", ids(list).get(49));
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        assertEquals(56, list.getChildCount());
        assertNotSame(list.getChildAt(21), list.getChildAt(49));

        view.updateListViewWithNewURL(Request.Method.GET, "comic/cat/4", null, false, true);
        App.waitUntil(() -> !view.onLoading);
        assertEquals(List.of("2", "7", "10", "12", "16", "20", "23", "26"), ids(view.lvMainListComic));
        view.updateListViewWithNewURL(Request.Method.GET, "comic/cat/3", null, false, false);
        App.waitUntil(() -> !view.onLoading);
        assertEquals(17, view.lvMainListComic.getCount());

        App.pullToRefresh((SwipeRefreshLayout) view.findViewById(R.id.swipeContainer), () -> !view.onLoading);
        assertEquals(List.of("3", "6", "9", "13", "15", "18", "21", "23", "25"), ids(view.lvMainListComic));
    }
}
