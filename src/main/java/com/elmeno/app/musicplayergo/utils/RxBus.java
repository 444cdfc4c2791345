/*
 * Sends each posted object to all current subscribers through a serialized publish relay, and
 * later subscribers miss earlier posts.
 */
package com.elmeno.app.musicplayergo.utils;

import rx.Observable;

public class RxBus {

    private final com.jakewharton.rxrelay.Relay<Object, Object> subject = com.jakewharton.rxrelay.PublishRelay.create().toSerialized();


    public void post(Object o) {
        subject.call(o);
    }

    public Observable<Object> observe() {
        return subject.asObservable();
    }
}
