/*
 * Shows a pull-to-refresh list of comic headers filled from a JSON endpoint. The constructor
 * inflates the layout, wires the ListView to an adapter over listComicHeader, and starts the first
 * request. sendRequest queues a Volley request built from the stored method, URL, body and header
 * flag, then appends parsed comics, with ad placeholder rows, in its callback.
 * updateListViewWithNewURL and refreshPage change or reuse those stored settings and call
 * sendRequest again, and onLoading marks when a request is in flight.
 */
package com.norvarix.comic.View;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvarix.comic.Adapter.ComicHeaderAdapter;
import com.norvarix.comic.Entity.ComicHeader;
import com.norvarix.comic.R;
import com.norvarix.comic.Utils.Global;
import com.norvarix.comic.Utils.HTTPRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListComicHeaderView extends RelativeLayout{
    
    //MARK: Struct
    public boolean onLoading = false;
    Context context;
    public ArrayList<ComicHeader> listComicHeader;
    public ListView lvMainListComic;
    ComicHeaderAdapter comicHeaderAdapter;
    SwipeRefreshLayout swipeContainer;
    FrameLayout layoutLoading;
    /**
     * When true, each request also sends the user ID header with Global.userID.
     */
    boolean needUserIDHeader;
    int method;
    /**
     * Path only; sendRequest prefixes it with Global.mainURL.
     */
    String urlRequest;
    JSONObject bodyJSON;
    
    //MARK: Functions
    public ListComicHeaderView(Context context, int methods, String urlRequests, JSONObject bodyJSON, boolean needUserIDHeader) {
        super(context);
        this.context = context;
        method = methods;
        urlRequest = urlRequests;
        this.bodyJSON = bodyJSON;
        this.needUserIDHeader = needUserIDHeader;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls below look up children of this
        // layout.
        inflater.inflate(R.layout.list_comic_header_view, this);
        
        //Setup ListView
        lvMainListComic = (ListView) findViewById(R.id.lvComic);
        lvMainListComic.setTextFilterEnabled(true);
        lvMainListComic.setSmoothScrollbarEnabled(true);
        listComicHeader = new ArrayList<>();
        // listComicHeader is never reassigned; later code only clears or appends to it and then
        // notifies this adapter.
        comicHeaderAdapter = new ComicHeaderAdapter(getContext(), listComicHeader);
        lvMainListComic.setAdapter(comicHeaderAdapter);
        
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage();
            }
        });
        
        //Initialise Loading request
        layoutLoading = (FrameLayout) findViewById(R.id.layout_LoadingRequest);
        // Stays hidden until sendRequest shows it, and each callback hides it again.
        layoutLoading.setVisibility(View.INVISIBLE);
        onLoading = true;
        sendRequest(urlRequest);
        
    }
    
    private void sendRequest(String url) {
        System.out.println("MauMau URL request: " + Global.mainURL + url);
        layoutLoading.setVisibility(View.VISIBLE);
        
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, Global.mainURL + url, bodyJSON,
                new Response.Listener<JSONObject>() {
            
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("MauMau Response: " + response.toString());
                        layoutLoading.setVisibility(View.INVISIBLE);
                        
                        // A result of 0 adds nothing, but the refresh spinner and onLoading are
                        // still reset below.
                        if (response.optInt("result") != 0){
                            JSONArray jsonArray = response.optJSONObject("data").optJSONArray("comics");
                            
                            for (int i = 0; i < jsonArray.length(); i++){
                                
                                //Ad placeholders every 10 items
                                //Admob: -2
                                //Facebook: -1
                                if ((i > 0) && (i % 10 == 0)){
                                    // The placeholder goes before comic i, so for 25 comics a "-2"
                                    // row goes before index 10 and a "-1" row before index 20,
                                    // giving 27 rows; index 30 would get "-2" again.
                                    if (i % 20 != 0)
                                        listComicHeader.add(new ComicHeader("-2", "Admob"));
                                    else
                                        listComicHeader.add(new ComicHeader("-1", "Facebook"));
                                }
                                
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // Rows are appended, not replacing old ones; callers clear the
                                // list first when they want a fresh list.
                                listComicHeader.add(new ComicHeader(jsonObject));
                            }
                            comicHeaderAdapter.notifyDataSetChanged();
                        }
                        
                        // Reached on every successful response so a pull-to-refresh spinner always
                        // stops.
                        swipeContainer.setRefreshing(false);
                        onLoading = false;
                        
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure only resets the loading state; rows already in the list are
                        // kept.
                        System.out.println("MauMau Loi request ListView " + error.toString());
                        layoutLoading.setVisibility(View.INVISIBLE);
                        swipeContainer.setRefreshing(false);
                        onLoading = false;
                        
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built when Volley asks for them, so they use the needUserIDHeader
                // and Global.userID values current at that time.
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(context.getString(R.string.API_KEY_NAME), context.getString(R.string.API_KEY_VALUE));
                if (needUserIDHeader){
                    mHeaders.put(context.getString(R.string.USER_ID_NAME), Global.userID);
                }
                
                return mHeaders;
            }
        };
        HTTPRequest.getInstance(getContext()).addToRequestQueue(jsObjRequest);
    }
    
    /**
     * Replaces all stored request settings, so later refreshPage calls repeat this new request.
     */
    public void updateListViewWithNewURL(final int method, final String urlRequest, final JSONObject bodyJSON, final boolean needUserIDHeader, boolean needClear){
        
        this.method = method;
        this.urlRequest = urlRequest;
        this.bodyJSON = bodyJSON;
        this.needUserIDHeader = needUserIDHeader;
        // With needClear false the new results are appended after the current rows, which lets a
        // caller add a further page to the list.
        if (needClear)
            listComicHeader.clear();
        // Notifying before the request lets a cleared list show as empty while loading.
        comicHeaderAdapter.notifyDataSetChanged();
        onLoading = true;
        sendRequest(urlRequest);
        
    }
    
    /**
     * Empties the list and repeats the last stored request with the same method, body and headers.
     */
    public void refreshPage(){
        onLoading = true;
        listComicHeader.clear();
        comicHeaderAdapter.notifyDataSetChanged();
        sendRequest(urlRequest);
    }
    
    
}
