/*
 * A mutable title-and-message pair shown as one row of the noise-reduction list; the no-argument
 * constructor leaves both fields null until the setters run.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction;

public class NoiseReductionItem {
    private String title;
    private String message;

    public NoiseReductionItem() {
    }

    public NoiseReductionItem(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
