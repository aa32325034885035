/*
 * Holds one wallpaper from the feed, with every field a string, including the counts and the
 * rating average. The id, category, uploader, image URL and tags are fixed at construction. The
 * rating average, view count and download count have setters, so they can change after the object
 * is built. DBHelper.addFavWall copies all eight fields into a favourite row.
 */
package com.cyveria.items;

public class ItemWallpaper {

    private final String id, cName, userName, imageBig, tags;
    private String rateAvg, totalViews, totalDownload;

    public ItemWallpaper(String id, String cName, String userName, String imageBig, String tags, String rateAvg,
                         String totalViews, String totalDownload) {
        this.id = id;
        this.cName = cName;
        this.userName = userName;
        this.imageBig = imageBig;
        this.tags = tags;
        this.rateAvg = rateAvg;
        this.totalViews = totalViews;
        this.totalDownload = totalDownload;
    }

    public String getId() {
        return id;
    }

    public String getCName() {
        return cName;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageBig() {
        return imageBig;
    }

    public String getTags() {
        return tags;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalDownload() {
        return totalDownload;
    }

    public void setTotalDownloads(String totalDownload) {
        this.totalDownload = totalDownload;
    }
}
