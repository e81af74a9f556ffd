/*
 * Pairs a category id with its display name, both kept as strings; the Parcel constructor reads
 * them in the order id, then name.
 */
package com.norvarix.comic.Entity;

import android.os.Parcel;

import java.io.Serializable;

public class ComicCategory implements Serializable
{
    public String id, name;

    public ComicCategory(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    protected ComicCategory(Parcel in)
    {
        id = in.readString();
        name = in.readString();
    }
}
