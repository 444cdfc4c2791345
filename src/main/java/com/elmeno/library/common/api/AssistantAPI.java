package com.elmeno.library.common.api;

import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The feedback server's API, relative to the base url that FeedbackSubmitter gives.
 */
public interface AssistantAPI {

    /**
     * Posts one feedback as a JSON body.
     */
    @POST("feedback")
    Call<FeedbackResponse> insertFeedback(@Body FeedbackRequest request);
}
