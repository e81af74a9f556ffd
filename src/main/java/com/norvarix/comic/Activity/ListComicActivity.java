package com.norvarix.comic.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.norvarix.comic.View.ListComicHeaderView;

/**
 * Lists the comics of one request, such as a category's, under the title the caller passes.
 */
public class ListComicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));

        // With needSearch the category id is appended, e.g. "comic/cat/" and "3" give "comic/cat/3".
        String urlRequest = intent.getStringExtra("urlRequest");
        if (intent.getBooleanExtra("needSearch", false))
            urlRequest += intent.getStringExtra("categoryID");
        setContentView(new ListComicHeaderView(this, Request.Method.GET, urlRequest, null, false));
    }
}
