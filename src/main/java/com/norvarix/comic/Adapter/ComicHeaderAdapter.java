/*
 * Renders a comic list in which most rows are comics and some are ad slots, told apart by the id
 * of the ComicHeader at each position. Comic rows show title, description, status, view count and
 * categories. They load the thumbnail through Volley's ImageLoader and cache the bitmap in the
 * entity's thumb field, so later draws skip the network. Ad rows reuse views built once in the
 * constructor: two AdMob native express views and one container that a Facebook native ad fills
 * when it loads. Tapping a comic row opens ListChaperActivity with that comic's details.
 */
package com.norvarix.comic.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norvarix.comic.Activity.ListChaperActivity;
import com.norvarix.comic.Entity.ComicHeader;
import com.norvarix.comic.R;
import com.norvarix.comic.Utils.HTTPRequest;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter để add item header truyện
 */
public class ComicHeaderAdapter extends ArrayAdapter<ComicHeader> {
    private final Context context;
    private final ArrayList<ComicHeader> listComicHeader;
    /**
     * Taken from the HTTPRequest singleton each time a thumbnail has to be fetched.
     */
    ImageLoader mImageLoader;
    /**
     * Kept as a field so the load listener can render and register this same ad.
     */
    NativeAd nativeAd;
    /**
     * These ad views are built once in the constructor and returned for the ad positions. A view has
     * one parent, so an ad row shown while its shared view is already in the list gets an empty cell.
     */
    View admobNativeView1, admobNativeView2, facebookNativeView;

    /**
     * All three ad loads start here, before any row is drawn, so an ad may already be filled when
     * its row first appears.
     */
    public ComicHeaderAdapter(Context context, ArrayList<ComicHeader> elements) {
        super(context, R.layout.comic_header_cell, elements);

        this.context = context;
        this.listComicHeader = elements;
        admobNativeView1 = loadViewAdmob(context.getString(R.string.native_ad_unit_id_1));
        admobNativeView2 = loadViewAdmob(context.getString(R.string.native_ad_unit_id_2));
        // Unlike loadViewAdmob, this stores its container in facebookNativeView itself instead of
        // returning it.
        loadViewFacebook(context.getString(R.string.facebook_native_placement_id));
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        // Id "-1" marks a Facebook ad row, "-2" an AdMob ad row
        if (!listComicHeader.get(position).getId().equals("-1") && !listComicHeader.get(position).getId().equals("-2")) {
            System.out.println("DevTag Vo load Comic" + position);
            rowView = inflater.inflate(R.layout.comic_header_cell, parent, false);
            TextView comicTitle = (TextView) rowView.findViewById(R.id.comicTitle);
            TextView comicDesc = (TextView) rowView.findViewById(R.id.comicDesc);
            TextView comicUpdateStatus = (TextView) rowView.findViewById(R.id.tvUpdateStatus);
            TextView comicNumberOfView = (TextView) rowView.findViewById(R.id.tvNumberOfView);
            TextView comicCategory = (TextView) rowView.findViewById(R.id.tvCategory);
            final ImageView comicImage = (ImageView) rowView.findViewById(R.id.comicImage);
            comicTitle.setText(listComicHeader.get(position).getComicTitle());
            comicDesc.setText(listComicHeader.get(position).getDescription());
            // Status "1" gets the first label in colorPrimary; any other value gets the second
            // label in the default text color.
            if (listComicHeader.get(position).getStatus().equals("1")) {
                comicUpdateStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                comicUpdateStatus.setText("Hoàn Thành");
            } else
                comicUpdateStatus.setText("Đang cập nhật");
            comicNumberOfView.setText("Lượt xem: " + listComicHeader.get(position).getView());
            comicCategory.setText("Thể loại: " + listComicHeader.get(position).getListAllCategory());
            final ProgressBar pbLoadImage = (ProgressBar) rowView.findViewById(R.id.pbLoadImage);
            pbLoadImage.setVisibility(View.VISIBLE);
            // The comic itself, not its position: the list may be cleared or refilled before the
            // thumbnail arrives.
            final ComicHeader comicHeader = listComicHeader.get(position);
            if (listComicHeader.get(position).thumb == null) {
                // A URL naming noimage.png skips the network and shows the bundled placeholder at
                // once.
                if(listComicHeader.get(position).getThumbURL().contains("noimage.png")){
                    comicImage.setBackgroundResource(R.mipmap.noimage);
                    pbLoadImage.setVisibility(View.GONE);
                }
                else {
                    pbLoadImage.setVisibility(View.VISIBLE);
                    mImageLoader = HTTPRequest.getInstance(context).getImageLoader();
                    // Volley's ImageLoader calls onResponse once right away with a null bitmap
                    // when the image is not cached, then again once it loads. The spinner stays
                    // and thumb stays null until a real bitmap arrives.
                    mImageLoader.get(listComicHeader.get(position).getThumbURL(), new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() == null)
                                return;
                            pbLoadImage.setVisibility(View.GONE);
                            comicImage.setImageBitmap(response.getBitmap());
                            // Caching the bitmap on the entity lets the next getView for this
                            // comic take the else branch below without another request.
                            comicHeader.thumb = response.getBitmap();
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println("DevTag Loi ko load dc anh");
                            pbLoadImage.setVisibility(View.GONE);
                            // thumb stays null after an error, so the image is requested again the
                            // next time this row is drawn.
                            comicImage.setBackgroundResource(R.mipmap.noimage);
                        }
                    });
                }
            } else {
                pbLoadImage.setVisibility(View.GONE);
                comicImage.setImageBitmap(listComicHeader.get(position).thumb);
            }
            // The listener looks the comic up by position when tapped, not through the comicHeader
            // captured above.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getContext(), ListChaperActivity.class);
                    in.putExtra("comicID", listComicHeader.get(position).getId());
                    in.putExtra("title", listComicHeader.get(position).getComicTitle());
                    // thumb may still be null here when the image has not finished loading.
                    in.putExtra("comicImage", listComicHeader.get(position).thumb);
                    in.putExtra("comicCategory", listComicHeader.get(position).getListAllCategory());
                    // The whole ComicHeader goes into the Intent; putExtra accepts it only because
                    // it is Parcelable or Serializable.
                    in.putExtra("comicObject", listComicHeader.get(position));
                    context.startActivity(in);
                }
            });
        } else if (listComicHeader.get(position).getId().equals("-1")) {
            System.out.println("DevTag Vo load Facebook ads :" + position);
            rowView = facebookNativeView;
        } else {
            // A new Random on each call draws 0 or 1 from nextInt(2), so each AdMob row shows
            // either unit with equal chance.
            Random generator = new Random();
            int randomAd = generator.nextInt(2);
            if (randomAd == 0) {
                System.out.println("DevTag Vo load admob 1  :" + position);
                rowView = admobNativeView1;
            } else {
                System.out.println("DevTag Vo load admob 2 :" + position);
                rowView = admobNativeView2;
            }

        }
        // Freshly inflated comic rows have no parent, so only the shared ad views can reach this
        // replacement.
        if (rowView.getParent() != null)
            rowView = inflater.inflate(R.layout.native_ads_cell, parent, false);
        return rowView;
    }


    /**
     * Builds a native_ads_cell container with no parent and places a 360 by 132 dp
     * NativeExpressAdView in it, centred horizontally, then starts loading. The container is
     * returned at once and the ad appears when loading completes.
     */
    public View loadViewAdmob(String adUnitID) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View admobView = inflater.inflate(R.layout.native_ads_cell, null, false);
        NativeExpressAdView adView = new NativeExpressAdView(context);
        System.out.println("DevTag AdsID: " + adUnitID);
        adView.setAdSize(new AdSize(360, 132));
        adView.setAdUnitId(adUnitID);
        RelativeLayout temp = (RelativeLayout) admobView.findViewById(R.id.admob_native_cell);
        temp.addView(adView);
// Get Layout properties
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(layoutparams);
// Create an ad request.
        AdRequest request1 = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_ID")
                .build();
        adView.loadAd(request1);
        return admobView;
    }

    /**
     * Creates the Facebook container and ad and starts the load; on success the listener renders
     * the ad into the container, and on error the container stays empty with only a log line.
     */
    public void loadViewFacebook(String fbID) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        facebookNativeView = inflater.inflate(R.layout.native_ads_cell, null, false);
        nativeAd = new NativeAd(context, fbID);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                System.out.println("DevTag : ko load dc FB ad " + adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                RelativeLayout temp = (RelativeLayout) facebookNativeView.findViewById(R.id.admob_native_cell);

                final View tempView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_100);

                temp.addView(tempView);
                // Registering the rendered view lets the ad library record taps on it as ad
                // clicks.
                nativeAd.registerViewForInteraction(tempView);
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });
        // loadAd returns at once; the listener callbacks fire later.
        nativeAd.loadAd();
    }

}
