/*
 * The title, text and link are set only by the constructor and have no setters; any of them may be
 * null.
 */
package com.xiaomi.mgp.sdk.plugins.share;

/**
 * What the game shares.
 */
public class MiGameShareParams {

    private String title;
    private String text;
    private String link;

    public MiGameShareParams(String title, String text, String link) {
        this.title = title;
        this.text = text;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
