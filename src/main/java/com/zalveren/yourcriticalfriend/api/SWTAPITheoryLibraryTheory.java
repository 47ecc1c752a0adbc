/*
 * Holds one theory from the library response: its id, title, content and extract, plus
 * lastmodified, alongside the inherited status and success flag.
 */
package com.zalveren.yourcriticalfriend.api;

import uk.co.dalmera.common.api.AHAPIResult;

public class SWTAPITheoryLibraryTheory extends AHAPIResult {
    public int lastmodified;
    public String id;
    public String title;
    public String content;
    public String extract;

    public SWTAPITheoryLibraryTheory(String status, boolean success, int lastmodified, String id, String title, String content, String extract) {
        super(status, success);
        this.lastmodified = lastmodified;
        this.id = id;
        this.title = title;
        this.content = content;
        this.extract = extract;
    }

    /**
     * Unlike the page wrappers, this prints the inherited status and success flag as well as every
     * field.
     */
    @Override
    public String toString() {
        return "SWTAPITheoryLibraryTheory{" +
                "lastmodified=" + lastmodified +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extract='" + extract + '\'' +
                ", status='" + status + '\'' +
                ", success=" + success +
                '}';
    }
}
