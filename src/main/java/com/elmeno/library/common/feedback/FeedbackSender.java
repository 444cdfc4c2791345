package com.elmeno.library.common.feedback;

/**
 * Sends one feedback; the outcome goes to the FeedbackCallback the sender was made with.
 */
public interface FeedbackSender {

    /**
     * @param email        the sender's email
     * @param feedbackText the text the user wrote
     * @param feedbackType 1 for an error report, 0 for other feedback
     */
    void sendFeedback(String email, String feedbackText, int feedbackType);
}
