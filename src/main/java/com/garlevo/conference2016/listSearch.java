/*
 * A mutable holder for one menu entry as ListAdapterLeft2 shows it: that adapter reads title,
 * description and image, while sort and background have only setters here.
 */
package com.garlevo.conference2016;

/** One entry of a left_L* or right_L* list. */
public class listSearch {
    /**
     * This is a primitive, so an entry never given a sort order holds 0.
     */
    private int sort;
    private String title;
    private String image;
    private String background;
    private String description;

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
