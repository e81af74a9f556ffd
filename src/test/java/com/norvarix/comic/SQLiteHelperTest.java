package com.norvarix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.norvarix.comic.Utils.SQLiteHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

    @Test
    public void recentKeepsOneRowPerComicNewestFirstAndListsAtMost20() {
        // Built as SplashActivity builds it: a second time after the first copy.
        SQLiteHelper db = new SQLiteHelper(RuntimeEnvironment.getApplication(), "Comic.sqlite");
        if (!db.getdbExist())
            db = new SQLiteHelper(RuntimeEnvironment.getApplication(), "Comic.sqlite");
        for (int i = 1; i <= 25; i++)
            db.getWritableDatabase().execSQL("INSERT INTO Recent VALUES ( ? , ? )",
                    new Object[]{String.valueOf(i), String.format("2020-01-01 00:00:%02d", i)});

        db.insertRecent("3");
        List<String> recent = db.getListRecent();
        assertEquals(20, recent.size());
        assertEquals(List.of("3", "25", "24"), recent.subList(0, 3));
        assertEquals("7", recent.get(19));
        Cursor rows = db.getData("SELECT id FROM Recent");
        assertEquals(25, rows.getCount());

        db.deleteRecent();
        assertTrue(db.getListRecent().isEmpty());
    }
}
