/*
 * Holds one advertisement parsed by DataProvider.getADVs: its image lists, thumbnail, host, title,
 * folder and a tablet flag. It is Serializable, so an instance can be stored or passed as a whole.
 * All fields start null or false until the parser sets them.
 */
package it.calvevo.mobile.model;

import java.io.Serializable;
import java.util.List;

public class ADV implements Serializable {
    /**
     * Stay null when the feed item has no files or filesH key, so code that reads them must check
     * for null before iterating.
     */
    List<String> files = null;
    List<String> files_H = null;
    /**
     * Taken from the item's optional iPad key; false when that key is absent.
     */
    boolean tablet = false;

    /**
     * Holds a full address, because getADVs prepends a fixed base path to the thumbnail name from
     * the feed.
     */
    String thumb = null;
    String host = null;
    String title = null;
    String folder = null;

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public List<String> getFiles_H() {
        return files_H;
    }

    public void setFiles_H(List<String> files_H) {
        this.files_H = files_H;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public boolean isTablet() {
        return tablet;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }
}
