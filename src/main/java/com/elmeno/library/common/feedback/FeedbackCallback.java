/*
 * Lets a feedback sender tell its caller whether a submission succeeded or failed.
 */
package com.elmeno.library.common.feedback;

public interface FeedbackCallback {

    public void onFeedbackSent();

    public void onFeedbackFailed();
}
