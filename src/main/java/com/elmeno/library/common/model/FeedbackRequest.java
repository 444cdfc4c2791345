package com.elmeno.library.common.model;

/**
 * The JSON body of a feedback: the sender's email, the text, its type (1 an error report, 0 other
 * feedback) and the name of the app it is about.
 */
public class FeedbackRequest {

    private String email;
    private String message;
    private int type;
    private String appName;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
