package com.cyveria.items;

public class ItemRingtone {

    // The lists show each item's title and small thumbnail; the rest of the feed's fields are not kept.
    private final String title, thumbnailSmall;

    public ItemRingtone(String id, String cid, String categoryName, String userName, String type, String title,
                        String url, String duration, String thumbnailBig, String thumbnailSmall, String tags,
                        String rateAvg, String totalViews, String totalDownload) {
        this.title = title;
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }
}
