package com.cyveria.items;

public class ItemVideos {

    private final String id, cid, userName, categoryName, type, title, url, videoId, duration, thumbnailBig,
            thumbnailSmall, tags, rateAvg, totalViews;

    public ItemVideos(String id, String cid, String userName, String categoryName, String type, String title,
                      String url, String videoId, String duration, String thumbnailBig, String thumbnailSmall,
                      String tags, String rateAvg, String totalViews) {
        this.id = id;
        this.cid = cid;
        this.userName = userName;
        this.categoryName = categoryName;
        this.type = type;
        this.title = title;
        this.url = url;
        this.videoId = videoId;
        this.duration = duration;
        this.thumbnailBig = thumbnailBig;
        this.thumbnailSmall = thumbnailSmall;
        this.tags = tags;
        this.rateAvg = rateAvg;
        this.totalViews = totalViews;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }
}
