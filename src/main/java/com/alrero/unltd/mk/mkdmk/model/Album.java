package com.alrero.unltd.mk.mkdmk.model;

import java.io.Serializable;
import java.util.List;

/**
 * One album of the feed: its name, its HTML description and its images in feed order.
 */
public class Album implements Serializable {
    private final String albumName;
    private final String albumDescription;
    private final List<Image> albumImages;

    public Album(String albumName, String albumDescription, List<Image> albumImages) {
        this.albumName = albumName;
        this.albumDescription = albumDescription;
        this.albumImages = albumImages;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public List<Image> getAlbumImages() {
        return albumImages;
    }
}
