// Stand-in for the feedback server, which can't be had: takes the POST "feedback" that AssistantAPI sends, keeps each valid one.
package com.elmeno.standin.feedback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on this machine's loopback address. A feedback is accepted, kept and answered
 * {"success":true} when its JSON body holds a well-formed "email", a non-empty "message", a "type"
 * of 0 or 1 and a non-empty "appName"; otherwise it answers {"success":false}, or 400 for a body
 * that is not a JSON object and 405 for another method than POST.
 */
public class FeedbackServerStandIn {

    private final HttpServer server;
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();

    /** Starts serving on the given port, 0 for any free one. */
    public FeedbackServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/feedback", this::handle);
        server.start();
    }

    /** The base URL to give FeedbackSubmitter through the "feedback.url" system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The feedback accepted so far, in order of arrival. */
    public List<JsonObject> feedback() {
        return feedback;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        boolean accepted = false;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else {
            try {
                JsonObject body = new JsonParser().parse(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                accepted = isValid(body);
                if (accepted) {
                    feedback.add(body);
                }
            } catch (RuntimeException e) {
                status = 400;
            }
        }
        byte[] answer = ("{\"success\":" + accepted + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static boolean isValid(JsonObject body) {
        return text(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                && !text(body, "message").trim().isEmpty()
                && (text(body, "type").equals("0") || text(body, "type").equals("1"))
                && !text(body, "appName").trim().isEmpty();
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /** Serves on the port given as the first argument (default 8089) until the process ends. */
    public static void main(String[] args) throws IOException {
        FeedbackServerStandIn server = new FeedbackServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Feedback stand-in serving; run the app with -Dfeedback.url=" + server.baseUrl());
    }
}
