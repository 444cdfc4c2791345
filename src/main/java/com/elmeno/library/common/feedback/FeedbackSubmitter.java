package com.elmeno.library.common.feedback;

import com.elmeno.library.common.api.AssistantAPI;
import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one FeedbackRequest per call, posts it asynchronously, and reports the result to the
 * callback.
 */
public class FeedbackSubmitter implements FeedbackSender, Callback<FeedbackResponse> {

    private String appName;
    private FeedbackCallback callback;

    /**
     * Construct feedback submitter to send to assistant server.
     * @param callback upon completion callback.
     * @param appName name of the requesting app.
     */
    public FeedbackSubmitter(FeedbackCallback callback, String appName) {
        this.appName = appName;
        this.callback = callback;
    }

    /**
     * This initializer runs before the constructor body, so every submitter builds its own
     * Retrofit client with a Gson converter.
     * The "feedback.url" system property, when set, points it at another server than the given one.
     */
    private AssistantAPI api = new Retrofit.Builder()
            .baseUrl(System.getProperty("feedback.url", "https://feedback-api.example/api/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AssistantAPI.class);

    @Override
    public void sendFeedback(String email, String feedbackText, int feedbackType) {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setEmail(email);
        // The message is the user text, then padding and a LOG separator, then the whole logcat
        // dump. The request body grows with the log size.
        feedbackRequest.setMessage(feedbackText + "                               \n \n \n LOG:      ------------------------     " + readLogcat().toString());
        feedbackRequest.setType(feedbackType);
        feedbackRequest.setAppName(appName);
        // The request is asynchronous. On Android, Retrofit delivers onResponse and onFailure on
        // the main thread, where the callback shows toasts.
        api.insertFeedback(feedbackRequest).enqueue(this);
    }

    @Override
    public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
        boolean ok = false;
        // Success needs both an HTTP 2xx status and a success flag of true in the body. Anything
        // else is reported as a failure.
        if (response.isSuccessful() && response.body().getSuccess() == true) {
            ok = true;
        }
        if (ok) {
            callback.onFeedbackSent();
        } else {
            callback.onFeedbackFailed();
        }
    }

    @Override
    public void onFailure(Call<FeedbackResponse> call, Throwable t) {
        // Network and conversion errors are reported the same way as a rejected request.
        callback.onFeedbackFailed();
    }

    public StringBuilder readLogcat() {
        StringBuilder builder = new StringBuilder();
        Process process = null;
        try {
            // "-d" dumps the current log and exits, so readLine reaches end of stream. An
            // IOException returns whatever was read so far, possibly empty.
            process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            // Ends the process, if still running, and closes its streams.
            if (process != null) {
                process.destroy();
            }
        }
        return builder;
    }
}
