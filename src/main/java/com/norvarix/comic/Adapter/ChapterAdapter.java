/*
 * Fills one chapter_row view per ChapterRow with the chapter title and its publish date.
 */
package com.norvarix.comic.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvarix.comic.Entity.ChapterRow;
import com.norvarix.comic.R;

import java.util.ArrayList;

/**
 * Adapter để add item mỗi chapter truyện
 */
public class ChapterAdapter extends ArrayAdapter<ChapterRow> {
    /**
     * The same list object passed to the superclass, so its count and the rows read here always
     * agree.
     */
    private final ArrayList<ChapterRow> listChapter;
    private final Context context;

    public ChapterAdapter(Context context, ArrayList<ChapterRow> listChapter) {
        super(context, R.layout.chapter_row, listChapter);
        this.listChapter=listChapter;
        this.context=context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and the date is shown as the raw string stored in
        // the entity, without formatting.
        View rowView = inflater.inflate(R.layout.chapter_row, parent, false);
        TextView chapterTitle = (TextView) rowView.findViewById(R.id.chapterTitle);
        TextView chapterPublishDate = (TextView) rowView.findViewById(R.id.publishDate);
        chapterTitle.setText(listChapter.get(position).chapterTitle);
        chapterPublishDate.setText(listChapter.get(position).publishDate);
        return rowView;
    }

}
