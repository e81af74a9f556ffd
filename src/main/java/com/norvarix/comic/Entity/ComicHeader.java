/*
 * Describes one comic for list screens: id, title, description, thumbnail URL and bitmap, view
 * count, status and its categories. The JSON constructor fills the fields and also joins the
 * category names into one comma-separated string. The Parcel constructor and writeToParcel move
 * the same fields through a Parcel in one fixed order.
 */
package com.norvarix.comic.Entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComicHeader implements Parcelable
{
    String id;
    String thumbURL;
    String title;
    String description;
    public Bitmap thumb;
    String view;
    String status;
    String listAllCategory;
    public ArrayList<ComicCategory> listCategory;

    /**
     * Sets only id and title; every other field, including listCategory, stays null.
     */
    public ComicHeader(String id, String title)
    {
        this.id = id;
        this.title = title;
    }

    public ComicHeader(JSONObject jsonObject)
    {
        id = jsonObject.optString("id");
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
        thumbURL = jsonObject.optString("thumb");
        view = jsonObject.optString("views");
        status = jsonObject.optString("status");
        thumb = null;

        listCategory = new ArrayList<>();
        listAllCategory = "";

        // The object must carry a "categories" array: optJSONArray returns null when it is absent,
        // and length() below would then throw.
        JSONArray jsonCategory = jsonObject.optJSONArray("categories");

        for (int i = 0; i < jsonCategory.length(); i++)
        {
            JSONObject tempJsonObject = jsonCategory.optJSONObject(i);

            ComicCategory tempCategory = new ComicCategory(tempJsonObject.optString("id"),
                    tempJsonObject.optString("name"));

            listCategory.add(tempCategory);

            // The == test holds while listAllCategory is still the "" literal set above, so names
            // "Action" and "Drama" give "Action, Drama".
            if (listAllCategory == "")
                listAllCategory = tempCategory.name;
            else
                listAllCategory += ", " + tempCategory.name;
        }
    }

    public String getId()
    {
        return id;
    }

    public String getThumbURL()
    {
        return thumbURL;
    }

    public String getComicTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public Bitmap getThumb()
    {
        return thumb;
    }

    public String getStatus()
    {
        return status;
    }

    public String getView()
    {
        return view;
    }

    public ArrayList<ComicCategory> getListCategory()
    {
        return listCategory;
    }

    public String getListAllCategory()
    {
        return listAllCategory;
    }

    /**
     * Android calls this CREATOR to rebuild a ComicHeader from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ComicHeader> CREATOR = new Creator<ComicHeader>() {
        @Override
        public ComicHeader createFromParcel(Parcel in) {
            return new ComicHeader(in);
        }

        @Override
        public ComicHeader[] newArray(int size) {
            return new ComicHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the read order in ComicHeader(Parcel) exactly; moving one line
        // shifts every later field.
        dest.writeString(id);
        dest.writeString(thumbURL);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(view);
        dest.writeString(status);
        dest.writeParcelable(thumb, flags);
        dest.writeString(listAllCategory);
        // ComicCategory is Serializable but not Parcelable, so writeList stores each entry through
        // Java serialization.
        dest.writeList(listCategory);
    }

    protected ComicHeader(Parcel in) {
        id = in.readString();
        thumbURL = in.readString();
        title = in.readString();
        description = in.readString();
        view = in.readString();
        status = in.readString();
        thumb = in.readParcelable(Bitmap.class.getClassLoader());
        listAllCategory = in.readString();
        listCategory = in.readArrayList(ComicCategory.class.getClassLoader());
    }
}
