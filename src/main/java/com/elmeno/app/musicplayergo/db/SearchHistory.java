/*
 * Plain data holder for one stored search: a nullable Long row id, the query text and a boxed Long
 * timestamp, each read and written through a getter and setter pair.
 */
package com.elmeno.app.musicplayergo.db;

public class SearchHistory {

    private Long id;
    private String query;
    private Long timestamp;

    public SearchHistory(Long id, String query, Long timestamp) {
        this.id = id;
        this.query = query;
        this.timestamp = timestamp;
    }

    public SearchHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
