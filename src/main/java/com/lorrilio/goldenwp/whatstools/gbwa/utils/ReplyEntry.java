/*
 * A plain holder for a reply's title and content, with getters and setters and no other logic.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

public class ReplyEntry {
    private String content;
    private String title;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String str) {
        this.content = str;
    }
}
