package com.bridetix.rakernas.models;

/**
 * One slide of SliderAdapter: an image URL and a link, "-" meaning none.
 */
public class PhotoSlider {
    private final String image;
    private final String link;

    public PhotoSlider(String image, String link) {
        this.image = image;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
