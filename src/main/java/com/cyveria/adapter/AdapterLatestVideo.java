/*
 * Supplies AdapterLatest with each video's title and small thumbnail URL, the only two fields
 * ItemVideos keeps.
 */
package com.cyveria.adapter;

import android.content.Context;

import com.cyveria.items.ItemVideos;

import java.util.ArrayList;

public class AdapterLatestVideo extends AdapterLatest<ItemVideos> {

    public AdapterLatestVideo(Context context, ArrayList<ItemVideos> arrayList) {
        super(context, arrayList);
    }

    @Override
    String getTitle(ItemVideos item) {
        return item.getTitle();
    }

    @Override
    String getThumbnail(ItemVideos item) {
        return item.getThumbnailSmall();
    }
}
