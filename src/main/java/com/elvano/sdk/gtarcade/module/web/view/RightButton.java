package com.elvano.sdk.gtarcade.module.web.view;

/**
 * The web title's right side. style: 0 empty, 1 more, 2 text, 3 remote image, 4 dollar, 5 share.
 */
public class RightButton {
    private Integer style;
    private String text;
    private String image;

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
