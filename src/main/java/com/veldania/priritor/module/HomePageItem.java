package com.veldania.priritor.module;

/** An entry of the discover list; one without a category is a group separator. */
public class HomePageItem {
    private String category;
    private String image;
    private String title;
    private boolean hasNew;

    public String category() {
        return category;
    }

    /** The icon URL, or "local" for the bundled scan icon. */
    public String getImage() {
        return image;
    }

    public String title() {
        return title;
    }

    public boolean isHasNew() {
        return hasNew;
    }
}
