package com.pelvolix.loader2.splash.bean;

/**
 * One ad: its title, the URL of its image and the URL of its details page.
 */
public class ADBean {
    private String title;
    private String imgUrl;
    private String contentUrl;

    public ADBean(String title, String imgUrl, String contentUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
        this.contentUrl = contentUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
