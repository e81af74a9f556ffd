/*
 * Holds one comic chapter, built either from plain values or from a JSON object whose "comic_id"
 * and "id" strings are parsed to ints, while title, source link and publish date stay strings.
 */
package com.norvarix.comic.Entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ChapterRow implements Serializable
{
    public int comicID, chapterID;
    public String chapterTitle;

    public String sourceLink, publishDate;

    public ChapterRow(int comicID, int chapterID, String chapterTitle, String sourceLink, String publishDate)
    {
        this.comicID = comicID;
        this.chapterID = chapterID;
        this.chapterTitle = chapterTitle;
        this.sourceLink = sourceLink;
        this.publishDate = publishDate;
    }

    public ChapterRow(JSONObject jsonObject)
    {
        // optString returns "" for a missing key, and parseInt then throws NumberFormatException,
        // so both ids must be present and numeric.
        comicID = Integer.parseInt(jsonObject.optString("comic_id"));
        chapterID = Integer.parseInt(jsonObject.optString("id"));
        chapterTitle = jsonObject.optString("title");
        sourceLink = jsonObject.optString("source_link");
        publishDate = jsonObject.optString("publish_date");
    }
}
