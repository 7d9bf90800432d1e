/*
 * Fields a left-button description is read into. style is a boxed Integer that stays null when
 * absent. Nothing here derives showBack or showClose from style, so each must be set on its own.
 */
package com.elvano.sdk.gtarcade.module.web.view;

/**
 * The web title's left side. style: -1 default, 0 none, 1 back, 2 close, 3 both.
 */
public class LeftButton {
    private Integer style;
    private boolean showBack;
    private boolean showClose;

    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }
}
