package com.zalveren.yourcriticalfriend.api;

/**
 * One purchase link of a book. description holds the link's URL.
 */
public class SWTAPIBookLink {
    public String title;
    public String description;

    @Override
    public String toString() {
        return "SWTAPIBookLink{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
