/*
 * Adds one ListComicHeaderView, built for a GET on "comic/updated" with a null fourth argument and
 * false as the last, to the inflated mostview_tab LinearLayout, and hands that view out through a
 * public field and a getter.
 */
package com.norvarix.comic.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.norvarix.comic.Entity.ComicHeader;
import com.norvarix.comic.R;
import com.norvarix.comic.View.ListComicHeaderView;

public class MostViewTab extends Fragment
{
    LinearLayout mainView;
    ListView suggestList;
    public ListComicHeaderView listSuggestHeader;
    ComicHeader[] listComicHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = (LinearLayout) inflater.inflate(R.layout.mostview_tab, container, false);

        listSuggestHeader = new ListComicHeaderView(getContext(), Request.Method.GET, "comic/updated", null, false);

        mainView.addView(listSuggestHeader);

        return mainView;
    }

    /**
     * Returns null until onCreateView has run, since the view is only created there.
     */
    public ListComicHeaderView getListSuggestHeader()
    {
        return listSuggestHeader;
    }
}
