// Stand-in for the vivo push SDK 3.x (com.vivo.push.model.UnvarnishedMessage): not served.
package com.vivo.push.model;

/** A pass-through push message: its text. */
public class UnvarnishedMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
