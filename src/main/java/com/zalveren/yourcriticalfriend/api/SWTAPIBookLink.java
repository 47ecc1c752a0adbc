package com.zalveren.yourcriticalfriend.api;

/**
 * One purchase link of a book. description holds the link's URL.
 */
public class SWTAPIBookLink {
    public String title;
    public String description;

    public SWTAPIBookLink(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SWTAPIBookLink{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
