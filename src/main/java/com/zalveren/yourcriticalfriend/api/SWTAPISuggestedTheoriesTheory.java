package com.zalveren.yourcriticalfriend.api;

/**
 * One suggested theory. Its id is the key it is stored under in SWTAPISuggestedTheories.theories.
 */
public class SWTAPISuggestedTheoriesTheory {
    public int lastmodified;
    public String title;
    public String content;

    @Override
    public String toString() {
        return "SWTAPISuggestedTheoriesTheory{" +
                "lastmodified=" + lastmodified +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
