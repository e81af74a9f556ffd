/*
 * Shows a comic's header details and its chapter list, and lets the user follow or unfollow the
 * comic. onCreate fills in the title, description, categories, status, view count and cover from
 * the ComicHeader passed in the intent, then sendRequest fetches the comic detail to build the
 * chapter list and, if needed, the cover. Tapping a chapter opens ChaperDetailActivity with the
 * header, the whole list and the tapped position, so the detail screen moves through the same list
 * in the same order. onFollowClick keeps isFollowing in step with Global.listFollowID and the
 * database.
 */
package com.norvarix.comic.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norvarix.comic.Adapter.ChapterAdapter;
import com.norvarix.comic.Entity.ChapterRow;
import com.norvarix.comic.Entity.ComicHeader;
import com.norvarix.comic.R;
import com.norvarix.comic.Utils.Global;
import com.norvarix.comic.Utils.HTTPRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListChaperActivity extends AppCompatActivity {

    ImageLoader mImageLoader;
    ComicHeader comicHeader;
    ArrayList<ChapterRow> listChapter;

    TextView tvComicTitle, tvComicDesc, tvComicCategory, tvComicUpdateStatus, tvComicNumberOfView;
    ImageView ivComicImage, btnFollowed;


    ListView lvChapter;
    /**
     * Smallest and largest chapter id seen in the response; 0 marks a value not yet set, so the
     * first chapter with a nonzero id sets both.
     */
    int maxChapterID = 0, minChapterID = 0;
    /**
     * Starts from whether Global.listFollowID held this comic when the screen opened.
     */
    boolean isFollowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chaper);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) // test on emulator only
                .addTestDevice("TEST_DEVICE_ID") //test on devices only
                .build();
        adView.loadAd(adRequest);

        comicHeader = getIntent().getParcelableExtra("comicObject");
        System.out.println("MauMau Lay dc ComicObject: " + comicHeader.getComicTitle());


        setTitle(comicHeader.getComicTitle());

        tvComicTitle = (TextView) findViewById(R.id.comicTitle);
        tvComicDesc = (TextView) findViewById(R.id.comicDesc);
        tvComicCategory = (TextView) findViewById(R.id.tvCategory);
        ivComicImage = (ImageView) findViewById(R.id.comicImage);
        tvComicUpdateStatus = (TextView) findViewById(R.id.tvUpdateStatus);
        tvComicNumberOfView = (TextView) findViewById(R.id.tvNumberOfView);
        btnFollowed = (ImageView) findViewById(R.id.btnFollowed);
        btnFollowed.setVisibility(View.VISIBLE);
        if (Global.listFollowID.contains(comicHeader.getId())) {
            isFollowing = true;
            btnFollowed.setBackgroundResource(R.mipmap.followed_button);
        } else {
            isFollowing = false;
            btnFollowed.setBackgroundResource(R.mipmap.unfollow_button);
        }

        listChapter = new ArrayList<>();

        // A cover bitmap already in the header is shown directly, and sendRequest then skips the
        // image download.
        if (comicHeader.thumb != null) {
            System.out.println("MauMau Khong co anh");
            ivComicImage.setImageBitmap(comicHeader.thumb);
        }

        tvComicTitle.setText(comicHeader.getComicTitle());
        tvComicDesc.setText(comicHeader.getDescription());
        tvComicDesc.setMovementMethod(new ScrollingMovementMethod());
        tvComicCategory.setText(comicHeader.getListAllCategory());
        // Status "1" gets the primary color and the first label; any other value, including an
        // empty one, gets the second label.
        if (comicHeader.getStatus().equals("1")) {
            tvComicUpdateStatus.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            tvComicUpdateStatus.setText("Hoàn Thành");
        } else {
            tvComicUpdateStatus.setText("Đang cập nhật");
        }
        tvComicNumberOfView.setText("Lượt xem: " + comicHeader.getView());

        sendRequest(this, "comic/detail/" + comicHeader.getId());

    }

    /**
     * Sends a GET for the given path under Global.mainURL with the API key header. On success it
     * builds the chapter list and its click handling; on failure it only logs. The context is
     * copied into a final local so the nested listeners can use it.
     */
    private void sendRequest(Context context, String url) {
        final Context myContext = context;
        System.out.println("MauMau URL: "+url);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, Global.mainURL + url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("MauMau Response LC: " + response.toString());

                        // Any nonzero result counts as success, and the data.comics object with
                        // its chapters array is then expected to be present.
                        if (response.optInt("result") != 0) {

                            JSONObject jsonComic = response.optJSONObject("data").optJSONObject("comics");
                            JSONArray jsonArrayChapter = jsonComic.optJSONArray("chapters");

                            if (comicHeader.thumb == null) {
                                System.out.println("MauMau Vo load lai");
                                // A thumb URL containing noimage.png means there is no cover, so
                                // the bundled placeholder is used instead of a download.
                                if (jsonComic.optString("thumb").contains("noimage.png")) {
                                    ivComicImage.setBackgroundResource(R.mipmap.noimage);
                                } else {
                                    mImageLoader = HTTPRequest.getInstance(myContext).getImageLoader();
                                    mImageLoader.get(jsonComic.optString("thumb"), new ImageLoader.ImageListener() {
                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                            System.out.println("MauMau Load anh thanh cong");
                                            // Storing the bitmap in the header means it travels
                                            // with the header in later intents. Volley's
                                            // ImageLoader may call this first with isImmediate
                                            // true and a null bitmap before the image arrives.
                                            comicHeader.thumb = response.getBitmap();
                                            ivComicImage.setImageBitmap(response.getBitmap());
                                        }

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            System.out.println("MauMau Loi ko load dc anh");
                                            ivComicImage.setBackgroundResource(R.mipmap.noimage);
                                        }
                                    });
                                }
                            }


                            lvChapter = (ListView) findViewById(R.id.lvChapter);
                            lvChapter.setTextFilterEnabled(true);
                            lvChapter.setSmoothScrollbarEnabled(true);

                            // Rows are added in the server's order, which ChaperDetailActivity
                            // treats as newest first at index 0. For min and max, ids 12, 7, 30
                            // give min 7 after the second row and max 30 after the third.
                            for (int i = 0; i < jsonArrayChapter.length(); i++) {
                                JSONObject jsonObject = jsonArrayChapter.optJSONObject(i);
                                ChapterRow tempChapter = new ChapterRow(jsonObject);
                                listChapter.add(tempChapter);

                                if (minChapterID == 0 || tempChapter.chapterID < minChapterID) {
                                    minChapterID = tempChapter.chapterID;
                                }
                                if (maxChapterID == 0 || tempChapter.chapterID > maxChapterID) {
                                    maxChapterID = tempChapter.chapterID;
                                }
                            }
                            ChapterAdapter chapterAdapter = new ChapterAdapter(myContext, listChapter);
                            lvChapter.setAdapter(chapterAdapter);

                            // position is the row index, and it matches the listChapter index
                            // because the adapter is built over that same list.
                            lvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, final View view,
                                                        int position, long id) {
                                    {
                                        Intent in = new Intent(myContext, ChaperDetailActivity.class);
                                        in.putExtra("comicObject", comicHeader);
                                        in.putExtra("listChapter", listChapter);
                                        in.putExtra("currentChapterPosition", position);
                                        myContext.startActivity(in);
                                    }
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("MauMau Loi request: ");
            }
        }) {
            public Map<String, String> getHeaders() {
                System.out.println("MauMau: Co vo lay header");
                Map<String, String> mHeaders = new ArrayMap<>();
                mHeaders.put(getString(R.string.API_KEY_NAME), getString(R.string.API_KEY_VALUE));
                return mHeaders;
            }
        };
        // The request goes onto the shared queue, and its answer is delivered later on the main
        // thread, so the listeners can touch the views directly.
        HTTPRequest.getInstance(ListChaperActivity.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Toggles following: the database, the global id list, the button image and isFollowing all
     * change together, so the flag matches the button until the next toggle.
     */
    public void onFollowClick(View v) {
        if (isFollowing) {
            Global.myDatabase.removeFollow(comicHeader.getId());
            Global.listFollowID.remove(comicHeader.getId());
            btnFollowed.setBackgroundResource(R.mipmap.unfollow_button);
            isFollowing = false;
        } else {
            Global.myDatabase.insertFollow(comicHeader.getId(), comicHeader.getComicTitle());
            Global.listFollowID.add(comicHeader.getId());
            btnFollowed.setBackgroundResource(R.mipmap.followed_button);
            isFollowing = true;
        }
    }

}
