package com.priritor.special.models;

/**
 * A video category as the video server lists it.
 */
public class DougouSubTitleBar {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
