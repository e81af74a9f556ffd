/*
 * Turns a list of ComicCategory items into rows that each show a category image and name, finding
 * the image by resource name when the row is drawn rather than storing it in the entity.
 */
package com.norvarix.comic.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarix.comic.Entity.ComicCategory;
import com.norvarix.comic.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<ComicCategory> {
    private final Context context;
    /**
     * Same list object handed to the superclass, so getCount and this field see the same items.
     */
    private final ArrayList<ComicCategory> listCategory;

    public CategoryAdapter(Context context, ArrayList<ComicCategory> elements) {
        super(context, R.layout.comic_header_cell, elements);

        this.context = context;
        this.listCategory = elements;

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row and ignores convertView, so no state carries over between
        // rows.
        View rowView = inflater.inflate(R.layout.category_cell, parent, false);
        final ImageView categoryImage = (ImageView) rowView.findViewById(R.id.categoryImage);

        // Drawable resource is looked up by category id, e.g. "category_3"
        int resID = context.getResources().getIdentifier("category_" + listCategory.get(position).id, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable matches, e.g. for a category id that has no
        // "category_<id>" image.
        categoryImage.setImageResource(resID);
        TextView categoryName = (TextView) rowView.findViewById(R.id.categoryName);
        categoryName.setText(listCategory.get(position).name);
        return rowView;
    }
}
