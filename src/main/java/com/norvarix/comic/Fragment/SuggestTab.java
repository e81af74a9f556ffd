/*
 * Like MostViewTab, but its ListComicHeaderView is built for a GET on "comic/suggest" with true as
 * the last argument and added to the suggest_tab LinearLayout.
 */
package com.norvarix.comic.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.norvarix.comic.R;
import com.norvarix.comic.View.ListComicHeaderView;

public class SuggestTab extends Fragment
{
    LinearLayout mainView;
    ListComicHeaderView listSuggestHeader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = (LinearLayout) inflater.inflate(R.layout.suggest_tab, container, false);

        System.out.println("MauMau Vo Suggest");
        listSuggestHeader = new ListComicHeaderView(getContext(), Request.Method.GET, "comic/suggest", null, true);

        mainView.addView(listSuggestHeader);

        return mainView;
    }

    /**
     * Returns null until onCreateView has run and created the view.
     */
    public ListComicHeaderView getListSuggestHeader()
    {
        return listSuggestHeader;
    }
}
