/*
 * Holds two lists of page numbers, named for vertical and horizontal layouts; both stay null until
 * their setters run.
 */
package it.calvevo.mobile.model;

import java.util.List;

public class JumpToPage {
    private List<Integer> vertical;
    private List<Integer> horizontal;

    public List<Integer> getVertical() {
        return vertical;
    }

    public void setVertical(List<Integer> vertical) {
        this.vertical = vertical;
    }

    public List<Integer> getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(List<Integer> horizontal) {
        this.horizontal = horizontal;
    }
}
