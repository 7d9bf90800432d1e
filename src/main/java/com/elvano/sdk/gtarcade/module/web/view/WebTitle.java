/*
 * Describes one page's title bar. Equality and hashing use only the url, so a set or map holds one
 * title per url whatever the other fields say. leftButton is never null, because both the field
 * default and setLeftButton substitute a fresh LeftButton. rightButton stays null until it is set.
 */
package com.elvano.sdk.gtarcade.module.web.view;

import java.util.Objects;

/**
 * A web page's title bar, from the page url's extend_params: {title, leftButton{style},
 * rightButton{style, text, image}}. Two are equal when their urls are.
 */
public class WebTitle {
    private String url;
    private String title;
    private LeftButton leftButton = new LeftButton();
    private RightButton rightButton;

    public WebTitle() {
    }

    public WebTitle(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LeftButton getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(LeftButton leftButton) {
        this.leftButton = leftButton == null ? new LeftButton() : leftButton;
    }

    public RightButton getRightButton() {
        return rightButton;
    }

    public void setRightButton(RightButton rightButton) {
        this.rightButton = rightButton;
    }

    @Override
    public boolean equals(Object o) {
        // Two titles whose urls are both null also count as equal.
        return o instanceof WebTitle && Objects.equals(url, ((WebTitle) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}
