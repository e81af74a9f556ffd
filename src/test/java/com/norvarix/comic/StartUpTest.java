package com.norvarix.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvarix.comic.Utils.Global;

import comicapi.ComicApiStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstLaunchRegistersTheDeviceAndOpensTheMainScreen() throws Exception {
        ComicApiStub api = App.api();
        App.launch();
        assertEquals("http://comicapi.example/comic/api/", Global.mainURL);
        assertFalse(Global.userID.isEmpty());
        assertEquals(Global.userID, RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPreferences", 0).getString("userID", ""));
        assertEquals(2, Global.listAppPromote.size());
        assertTrue(Global.listFollowID.isEmpty() && Global.listRecentID.isEmpty());
    }

    @Test
    public void laterLaunchReusesTheStoredUserIdAndSendsNoRegistration() throws Exception {
        ComicApiStub api = App.api();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", 0).edit()
                .putString("userID", "4242").commit();
        int before = api.requests.size();
        App.launch();
        assertEquals("4242", Global.userID);
        assertFalse(api.requests.subList(before, api.requests.size()).toString().contains("user/register"));
    }

    @Test
    public void mainScreenOpensWithTheServersDown() throws Exception {
        App.serversDown();
        App.launch();
        assertTrue(Global.listAppPromote.isEmpty());
        assertEquals("", RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPreferences", 0).getString("userID", ""));
    }
}
