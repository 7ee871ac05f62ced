/*
 * Holds one catalogue's page file names, which CatalogueActivity appends to a host address: one
 * list for phones and, for tablets, one for portrait and one for landscape.
 */
package it.calvevo.mobile.model;

import java.util.List;

public class Catalogo {
    /**
     * Phone pages, used by CatalogueActivity in either orientation.
     */
    private List<String> images;
    private List<String> images_iPad_V;
    private List<String> images_iPad_H;
    private List<String> info;
    private List<String> info_H;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getImages_iPad_V() {
        return images_iPad_V;
    }

    public void setImages_iPad_V(List<String> images_iPad_V) {
        this.images_iPad_V = images_iPad_V;
    }

    public List<String> getImages_iPad_H() {
        return images_iPad_H;
    }

    public void setImages_iPad_H(List<String> images_iPad_H) {
        this.images_iPad_H = images_iPad_H;
    }

    public void setInfo(List<String> info) {
        this.info = info;
    }

    public void setInfo_H(List<String> info_H) {
        this.info_H = info_H;
    }
}
