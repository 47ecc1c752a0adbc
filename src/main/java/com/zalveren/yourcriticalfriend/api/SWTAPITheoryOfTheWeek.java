/*
 * Holds the theory-of-the-week response: an id, title, content and lastmodified, together with the
 * inherited status and success flag. It has the same shape as the library theory, but without an
 * extract.
 */
package com.zalveren.yourcriticalfriend.api;

import uk.co.dalmera.common.api.AHAPIResult;

public class SWTAPITheoryOfTheWeek extends AHAPIResult {
    public int lastmodified;
    public String id;
    public String title;
    public String content;

    public SWTAPITheoryOfTheWeek(String status, boolean success, int lastmodified, String id, String title, String content) {
        super(status, success);
        this.lastmodified = lastmodified;
        this.id = id;
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "SWTAPIContentPage{" +
                "status='" + status + '\'' +
                ", lastmodified='" + lastmodified + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
