/*
 * Plain holder for one list entry's preview, content and title; it carries no status of its own.
 */
package com.zalveren.yourcriticalfriend.api;

public class SWTAPIListContentPage {
    public String preview;
    public String content;
    public String title;

    public SWTAPIListContentPage(String preview, String content, String title) {
        this.preview = preview;
        this.content = content;
        this.title = title;
    }

    /**
     * Defers to Object's toString, so it prints the class name and hash code rather than the
     * fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
