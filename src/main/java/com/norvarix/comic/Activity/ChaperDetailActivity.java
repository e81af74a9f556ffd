/*
 * Shows one chapter of a comic in a WebView and lets the reader step through the chapter list
 * passed in by the intent, where index 0 is the newest chapter, so Prev raises the index and Next
 * lowers it. onCreate records the comic as recently read, then starts two Volley requests:
 * requestChapter for the chapter HTML and postCategorys to report the comic's categories for the
 * user. Both share requestError, which the reload menu item reads to choose between fetching again
 * and reloading the WebView. Every second chapter change shows a full-screen ad, alternating
 * between AdMob and a Facebook interstitial.
 */
package com.norvarix.comic.Activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norvarix.comic.Entity.ChapterRow;
import com.norvarix.comic.Entity.ComicHeader;
import com.norvarix.comic.R;
import com.norvarix.comic.Utils.Global;
import com.norvarix.comic.Utils.HTTPRequest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ChaperDetailActivity extends AppCompatActivity {

    ArrayList<ChapterRow> listChapter;
    com.google.android.gms.ads.InterstitialAd mInterstitialAdmob;
    /**
     * Set by the error listener of either request; reloadChapter reads it to decide whether the
     * page must be fetched again.
     */
    boolean requestError = false;
    /**
     * Index into listChapter of the chapter on screen; the stale-response check in requestChapter
     * compares against it.
     */
    int currentChapterPosition;
    ImageView btnPrevChap, btnNextChap;
    WebView wvChapterDetail;
    FrameLayout layoutLoading;
    ProgressBar pbChapterLoading;
    ComicHeader comicHeader;
    com.facebook.ads.InterstitialAd interstitialAdFB;
    /**
     * Chapter changes since the last ad; reset to 0 each time it reaches 2.
     */
    int adsCount = 0;
    /**
     * Picks the next ad network: 0 means Facebook, 1 means AdMob; it flips after each ad, so the
     * start value only decides which network comes first.
     */
    int randomAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaper_detail);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // test on emulator only
                .addTestDevice("TEST_DEVICE_ID") //test on devices only
                .build();
        adView.loadAd(adRequest);

        // nextInt(2) gives 0 or 1 with equal chance.
        randomAds = new Random().nextInt(2);

        comicHeader = getIntent().getParcelableExtra("comicObject");
        System.out.println("MauMau ComicObject: " + comicHeader.getComicTitle());

        //Add vào bộ nhớ
        // An id already in the list is taken out first, so each comic appears once.
        Global.listRecentID.remove(comicHeader.getId());
        // The cap keeps the recent list at 20 entries: with 20 ids stored, the oldest one at the
        // end is dropped before the new id goes to the front at index 0.
        if (Global.listRecentID.size() == 20) {
            Global.listRecentID.remove(Global.listRecentID.size() - 1);
        }

        Global.listRecentID.add(0, comicHeader.getId());
        // A database failure is only logged, so the in-memory list and the stored list can then
        // differ.
        try {
            Global.myDatabase.insertRecent(comicHeader.getId());
        } catch(Exception e) {
            System.out.println ("MauMau Null: "+e.toString());
        }

        listChapter = (ArrayList<ChapterRow>) getIntent().getSerializableExtra("listChapter");
        // The extra must be a valid index into listChapter; the -1 default would make the get
        // below throw.
        currentChapterPosition = getIntent().getIntExtra("currentChapterPosition", -1);

        setTitle(listChapter.get(currentChapterPosition).chapterTitle);

        wvChapterDetail = (WebView) findViewById(R.id.wvChapterDetail);
        btnPrevChap = (ImageView) findViewById(R.id.btnPrevChap);
        btnNextChap = (ImageView) findViewById(R.id.btnNextChap);
        layoutLoading = (FrameLayout) findViewById(R.id.layout_Loading);

        // The last index holds the oldest chapter, so Prev is hidden there; index 0 holds the
        // newest, so Next is hidden there. A list with one chapter hides both buttons.
        if (currentChapterPosition == listChapter.size() - 1) {
            btnPrevChap.setVisibility(View.INVISIBLE);
        }

        if (currentChapterPosition == 0) {
            btnNextChap.setVisibility(View.INVISIBLE);
        }

        // Both requests run at the same time on the shared queue, and their answers arrive later
        // on the main thread.
        requestChapter(listChapter.get(currentChapterPosition).chapterID);
        postCategorys();

    }

    /**
     * Fetches chapter HTML by id and loads it into the WebView. The call is asynchronous, so a
     * later click can start a second request before the first one returns; only the answer for the
     * chapter now shown is loaded.
     */
    public void requestChapter(final int chapterID) {
        // The path is relative to Global.mainURL, so chapter 42 gives comic/read/42.
        final String url = "comic/read/" + chapterID;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, Global.mainURL+url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("MauMau Response: " + response.toString());

                        // A result other than 1 leaves the loading overlay visible and the WebView
                        // unchanged.
                        if (response.optInt("result") == 1 && chapterID == listChapter.get(currentChapterPosition).chapterID) {
                            layoutLoading.setVisibility(View.INVISIBLE);
                            String webContent = response.optJSONObject("data").optString("content");
                            // Base64 keeps '%', '#' and non-ASCII text as they are in the page.
                            wvChapterDetail.loadData(Base64.encodeToString(webContent.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
                                    "text/html; charset=utf-8", "base64");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                requestError = true;
            }
        }) {
            // Adds the API key header, whose name and value come from string resources, each time
            // the request is sent.
            public Map<String, String> getHeaders() {
                System.out.println("MauMau: Co vo lay header");
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getString(R.string.API_KEY_NAME), getString(R.string.API_KEY_VALUE));
                return mHeaders;
            }
        };
        HTTPRequest.getInstance(ChaperDetailActivity.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts the ids of this comic's categories, in list order, as a JSON array under catid, with
     * the user id in an X-User-Id header. A comic with no categories sends an empty array. A
     * successful answer changes nothing on screen; a failure sets requestError, which also makes
     * the next reload fetch the chapter again.
     */
    public void postCategorys() {
        final Map<String, String[]> params = new ArrayMap<>();
        String[] tempArray = new String[comicHeader.getListCategory().size()];
        for (int i = 0; i < comicHeader.getListCategory().size(); i++) {
            tempArray[i] = comicHeader.getListCategory().get(i).id;
        }
        params.put("catid", tempArray);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Global.mainURL + "user/reading", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("MauMau Response: " + response.toString());

                        if (response.optInt("result") == 1) {

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("MauMau Loi POST Category " + error.toString());
                requestError = true;
            }
        }) {
            public Map<String, String> getHeaders() {
                System.out.println("MauMau: Co vo lay header");
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getString(R.string.API_KEY_NAME), getString(R.string.API_KEY_VALUE));
                mHeaders.put("X-User-Id", Global.userID);
                return mHeaders;
            }
        };
        HTTPRequest.getInstance(ChaperDetailActivity.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Moves to the older chapter by raising the index, then shows the loading overlay until
     * requestChapter's answer hides it. Staying inside the list depends on the button being hidden
     * at the last index. Each click counts toward an ad: with randomAds at 1 at the start, the
     * second click shows AdMob and sets it to 0, and the fourth click shows Facebook.
     */
    public void onPrevChapClick(View v) {
        currentChapterPosition++;
        setTitle(listChapter.get(currentChapterPosition).chapterTitle);
        layoutLoading.setVisibility(View.VISIBLE);
        requestChapter(listChapter.get(currentChapterPosition).chapterID);

        if (currentChapterPosition == listChapter.size() - 1) {
            btnPrevChap.setVisibility(View.INVISIBLE);
        }

        if (btnNextChap.getVisibility() == View.INVISIBLE) {
            btnNextChap.setVisibility(View.VISIBLE);
        }

        adsCount++;
        if(adsCount == 2) {
            adsCount = 0;
            if(randomAds == 0) {
                loadInterstitialAd();
                randomAds = 1;
            } else {
                showFullAdmob();
                randomAds = 0;
            }
        }
    }

    /**
     * Mirror of onPrevChapClick toward newer chapters: lowers the index, hides Next on reaching
     * index 0, and applies the same every-second-click ad rotation, sharing adsCount with Prev so
     * mixed clicks count together.
     */
    public void onNextChapClick(View v) {
        currentChapterPosition--;
        setTitle(listChapter.get(currentChapterPosition).chapterTitle);
        layoutLoading.setVisibility(View.VISIBLE);
        requestChapter(listChapter.get(currentChapterPosition).chapterID);

        if (currentChapterPosition == 0) {
            btnNextChap.setVisibility(View.INVISIBLE);
        }

        if (btnPrevChap.getVisibility() == View.INVISIBLE) {
            btnPrevChap.setVisibility(View.VISIBLE);
        }
        adsCount++;
        if(adsCount == 2) {
            adsCount = 0;
            if(randomAds == 0) {
                loadInterstitialAd();
                randomAds = 1;
            } else {
                showFullAdmob();
                randomAds = 0;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reload_chapter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_reload) {
            System.out.println("MauMau Reload nao");
            reloadChapter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * After any failed request the current chapter is requested again; otherwise the WebView's own
     * reload is used.
     */
    public void reloadChapter() {
        if (requestError) {
            requestChapter(listChapter.get(currentChapterPosition).chapterID);
        } else {
            wvChapterDetail.reload();
        }
    }

    /**
     * Builds a new AdMob interstitial on every call and shows it as soon as it has loaded; the new
     * instance replaces the previous one in the field.
     */
    private void showFullAdmob() {
        System.out.println("MauMau Vo FULL Ad");
        mInterstitialAdmob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAdmob.setAdUnitId(getString(R.string.ads_admob_fullbanner));
        requestNewInterstitial();
        mInterstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAdmob.show();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAdmob.loadAd(adRequest);
    }

    /**
     * Destroys any earlier Facebook interstitial before creating a new one, so at most one is held
     * at a time. The ad shows once it has loaded, and errors, clicks and dismissals are ignored.
     */
    private void loadInterstitialAd() {
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_interstitialAd_placement_id));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAdFB.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Only the most recent Facebook interstitial is held; loadInterstitialAd destroyed the others.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }
}
