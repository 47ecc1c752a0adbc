/*
 * Holds a single content-page response: the inherited status and success flag, plus lastmodified,
 * an intro, a title and the body content.
 */
package com.zalveren.yourcriticalfriend.api;

import uk.co.dalmera.common.api.AHAPIResult;

public class SWTAPIContentPage extends AHAPIResult {
    public int lastmodified;
    public String intro;
    public String title;
    public String content;

    public SWTAPIContentPage(String status, boolean success, int lastmodified, String intro, String title, String content) {
        super(status, success);
        this.lastmodified = lastmodified;
        this.intro = intro;
        this.title = title;
        this.content = content;
    }

    /**
     * Includes the status but not the success flag, and wraps the integer lastmodified in quotes.
     */
    @Override
    public String toString() {
        return "SWTAPIContentPage{" +
                "status='" + status + '\'' +
                ", lastmodified='" + lastmodified + '\'' +
                ", intro='" + intro + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
