package com.zalveren.yourcriticalfriend.api;

/**
 * One review of a book. description holds the review text.
 */
public class SWTAPIBookReview {
    public String title;
    public String description;

    @Override
    public String toString() {
        return "SWTAPIBookReview{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
