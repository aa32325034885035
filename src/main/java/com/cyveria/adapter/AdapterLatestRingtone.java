/*
 * Supplies AdapterLatest with each ringtone's title and small thumbnail URL, the only two fields
 * ItemRingtone keeps.
 */
package com.cyveria.adapter;

import android.content.Context;

import com.cyveria.items.ItemRingtone;

import java.util.ArrayList;

public class AdapterLatestRingtone extends AdapterLatest<ItemRingtone> {

    public AdapterLatestRingtone(Context context, ArrayList<ItemRingtone> arrayList) {
        super(context, arrayList);
    }

    @Override
    String getTitle(ItemRingtone item) {
        return item.getTitle();
    }

    @Override
    String getThumbnail(ItemRingtone item) {
        return item.getThumbnailSmall();
    }
}
