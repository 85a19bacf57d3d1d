package com.alretor.whatsagif.api.responce;

import java.io.Serializable;

/**
 * One GIF of the feed, or one that the app has just made; fileName is the GIF's URL or file path.
 */
public class Post implements Serializable {
    /**
     * Gson fills fields by these names, so renaming one breaks parsing. Serializable lets post
     * lists travel in an Intent, as GalleryActivity reads them.
     */
    private String id;
    private String fileName;
    private String thumpUrl;
    private String downloadCount;
    private String shareCount;
    /**
     * 1 means favourite. Any other value, including the default 0, means not.
     */
    private int isFav;

    /**
     * isFav starts at 0, not favourite.
     */
    public Post(String id, String fileName, String thumpUrl, String downloadCount, String shareCount) {
        this.id = id;
        this.fileName = fileName;
        this.thumpUrl = thumpUrl;
        this.downloadCount = downloadCount;
        this.shareCount = shareCount;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumpUrl() {
        return thumpUrl;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public boolean IsFav() {
        return isFav == 1;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }
}
