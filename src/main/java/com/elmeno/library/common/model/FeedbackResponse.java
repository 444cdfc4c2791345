package com.elmeno.library.common.model;

/**
 * The server's answer to a feedback; a body without a "success" field reads as a failure.
 */
public class FeedbackResponse {

    private boolean success;

    public boolean getSuccess() {
        return success;
    }
}
