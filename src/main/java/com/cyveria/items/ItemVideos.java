package com.cyveria.items;

public class ItemVideos {

    // The lists show each item's title and small thumbnail; the rest of the feed's fields are not kept.
    private final String title, thumbnailSmall;

    public ItemVideos(String id, String cid, String userName, String categoryName, String type, String title,
                      String url, String videoId, String duration, String thumbnailBig, String thumbnailSmall,
                      String tags, String rateAvg, String totalViews) {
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
