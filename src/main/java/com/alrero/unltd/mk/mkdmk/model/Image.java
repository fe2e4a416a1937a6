package com.alrero.unltd.mk.mkdmk.model;

import java.io.Serializable;

/**
 * One picture of an album: the picture's URL and the URL of its web page.
 */
public class Image implements Serializable {
    private final String image;
    private final String link;

    public Image(String image, String link) {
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
