package com.norvarix.comic.Entity;

import org.json.JSONObject;

/**
 * One promoted app from the server's list: its name, icon and store link.
 */
public class AppPromote
{
    public String name, icon, link;

    public AppPromote(JSONObject jsonObject)
    {
        name = jsonObject.optString("name");
        icon = jsonObject.optString("icon");
        link = jsonObject.optString("link");
    }
}
