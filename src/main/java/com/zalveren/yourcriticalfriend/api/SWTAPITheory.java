package com.zalveren.yourcriticalfriend.api;

/**
 * One entry of the theory library list: only the id and title, the content is fetched per theory.
 */
public class SWTAPITheory {
    public String id;
    public String title;

    @Override
    public String toString() {
        return "SWTAPITheory{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
