package com.cyveria.items;

public class ItemRingtone {

    private final String id, cid, categoryName, userName, type, title, url, duration, thumbnailBig,
            thumbnailSmall, tags, rateAvg, totalViews, totalDownload;

    public ItemRingtone(String id, String cid, String categoryName, String userName, String type, String title,
                        String url, String duration, String thumbnailBig, String thumbnailSmall, String tags,
                        String rateAvg, String totalViews, String totalDownload) {
        this.id = id;
        this.cid = cid;
        this.categoryName = categoryName;
        this.userName = userName;
        this.type = type;
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.thumbnailBig = thumbnailBig;
        this.thumbnailSmall = thumbnailSmall;
        this.tags = tags;
        this.rateAvg = rateAvg;
        this.totalViews = totalViews;
        this.totalDownload = totalDownload;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }
}
