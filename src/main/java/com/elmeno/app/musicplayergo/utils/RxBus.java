package com.elmeno.app.musicplayergo.utils;

import rx.Observable;

/**
 * An event bus where post() pushes into the subject and observe() exposes it as an Observable.
 */
public class RxBus {

    private final com.a.a.b_2<Object, Object> subject = com.a.a.a_2.a().b();


    public void post(Object o) {
        subject.call(o);
    }

    public Observable<Object> observe() {
        return subject.f();
    }
}
