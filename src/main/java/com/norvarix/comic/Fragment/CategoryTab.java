/*
 * Shows comic categories in a swipe-to-refresh grid fetched from the "comic/cat" endpoint, and
 * opens ListComicActivity for the tapped one. listCategory is one list shared by the fragment, the
 * adapter and the request callbacks: sendRequest refills it, notifyDataSetChanged redraws the
 * grid, and the click handler reads the tapped position from it. A request starts when the view is
 * created and again on every swipe refresh.
 */
package com.norvarix.comic.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvarix.comic.Activity.ListComicActivity;
import com.norvarix.comic.Adapter.CategoryAdapter;
import com.norvarix.comic.Entity.ComicCategory;
import com.norvarix.comic.R;
import com.norvarix.comic.Utils.Global;
import com.norvarix.comic.Utils.HTTPRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTab extends Fragment {
    GridView gridview;
    RelativeLayout mainView;
    FrameLayout layoutLoading;
    CategoryAdapter categoryAdapter;
    ArrayList<ComicCategory> listCategory;

    SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = (RelativeLayout) inflater.inflate(R.layout.category_tab, container, false);

        gridview = (GridView) mainView.findViewById(R.id.gridview);

        // The adapter keeps this same list, so later clear and add calls on listCategory followed
        // by notifyDataSetChanged are what update the grid.
        listCategory = new ArrayList<>();

        categoryAdapter = new CategoryAdapter(getContext(), listCategory);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Passes the category's name as the screen title and its id as "categoryID",
                // together with the "comic/cat/" path and needSearch set to true.
                Intent in = new Intent(getContext(), ListComicActivity.class);

                in.putExtra("urlRequest", "comic/cat/");
                in.putExtra("title", listCategory.get(position).name);
                in.putExtra("needSearch", true);
                in.putExtra("categoryID", listCategory.get(position).id);

                getContext().startActivity(in);
            }
        });

        gridview.setAdapter(categoryAdapter);

        layoutLoading = (FrameLayout) mainView.findViewById(R.id.layout_LoadingRequest);
        // Starts hidden; sendRequest shows it and both request callbacks hide it again.
        layoutLoading.setVisibility(View.INVISIBLE);

        // Called before swipeContainer is assigned below; this works because Volley posts its
        // callbacks to the main thread, so they run after onCreateView has returned.
        sendRequest();

        swipeContainer = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request callbacks call swipeContainer.setRefreshing(false)
                // once the network request has completed.
                listCategory.clear();
                // The grid shows empty until the answer comes; onResponse clears again, so an
                // answer still on its way from before the refresh does not list a category twice.
                categoryAdapter.notifyDataSetChanged();
                sendRequest();
            }
        });


        return mainView;

    }


    /**
     * GETs Global.mainURL plus "comic/cat". On a nonzero "result" it lists one category per
     * "data" entry. Both success and error hide the loader and stop the refresh spinner.
     */
    public void sendRequest()
    {
        layoutLoading.setVisibility(View.VISIBLE);

        // Nothing is sent until the request is added to the queue obtained from
        // HTTPRequest.getInstance with this fragment's context.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, Global.mainURL + "comic/cat", null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        layoutLoading.setVisibility(View.INVISIBLE);

                        // optInt gives 0 when "result" is missing or not a number, so such an
                        // answer leaves the current list unchanged.
                        if (response.optInt("result") != 0)
                        {
                            // With a nonzero result the answer must hold a "data" array, or
                            // jsonArray is null and length() throws.
                            JSONArray jsonArray = response.optJSONArray("data");
                            // Clearing first makes each answer replace the list instead of adding
                            // to it.
                            listCategory.clear();

                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);

                                listCategory.add(new ComicCategory(jsonObject.optString("id"), jsonObject.optString("name")));
                            }

                            categoryAdapter.notifyDataSetChanged();
                        }

                        // Runs whatever the result value, so the spinner stops even when nothing
                        // was listed.
                        swipeContainer.setRefreshing(false);
                    }

                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                layoutLoading.setVisibility(View.INVISIBLE);
                                System.out.println("MauMau Loi request ListView "+error.toString());

                                swipeContainer.setRefreshing(false);

                            }
                        }) {

            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders()
            {
                // One header, whose name and value both come from string resources, is sent with
                // the GET.
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getContext().getString(R.string.API_KEY_NAME), getContext().getString(R.string.API_KEY_VALUE));
                return mHeaders;
            }
        };

// Add the request to the RequestQueue.
        HTTPRequest.getInstance(getContext()).addToRequestQueue(jsObjRequest);
    }
}
