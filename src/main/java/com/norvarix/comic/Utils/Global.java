/*
 * App-wide static state: the base URL that request paths are appended to, two ID lists that start
 * empty, and fields that stay null until assigned.
 */
package com.norvarix.comic.Utils;

import com.norvarix.comic.Entity.AppPromote;

import java.util.ArrayList;

public class Global {

    public static String mainURL = "http://comic-api.example/api/";
    public static ArrayList<String> listFollowID = new ArrayList<>();
    public static ArrayList<String> listRecentID = new ArrayList<>();
    public static SQLiteHelper myDatabase;
    public static ArrayList<AppPromote> listAppPromote;
    public static String userID;

}
