/*
 * Holds one book from an API response: its title, thumbnail, description, and lists of links and
 * reviews. All fields are public and are set together by the constructor.
 */
package com.zalveren.yourcriticalfriend.api;

import java.util.ArrayList;

public class SWTAPIBook {
    public String title;
    public String thumbnail;
    public String description;
    public ArrayList<SWTAPIBookLink> links;
    public ArrayList<SWTAPIBookReview> reviews;

    public SWTAPIBook(String title, String thumbnail, String description, ArrayList<SWTAPIBookLink> links, ArrayList<SWTAPIBookReview> reviews) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.description = description;
        this.links = links;
        this.reviews = reviews;
    }

    /**
     * Links and reviews are printed through their own toString, so each element appears as its
     * class renders it.
     */
    @Override
    public String toString() {
        return "SWTAPIBook{" +
                "title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", description='" + description + '\'' +
                ", links=" + links +
                ", reviews=" + reviews +
                '}';
    }
}
