/*
 * Holds the application instance and creates app-wide objects: the default SharedPreferences for
 * that application, a Gson, a new RxBus and the application context. provideGson and
 * provideEventBus build a new object on every call. A single shared instance comes only from the
 * caching providers that wrap them.
 */
package com.elmeno.app.musicplayergo.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Application-level module.
 */
public class AppModule {

    private MusicPlayerApplication application;

    public AppModule(MusicPlayerApplication application) {
        this.application = application;
    }

    MusicPlayerApplication provideApplication() {
        return application;
    }

    SharedPreferences provideSharedPreferences(MusicPlayerApplication application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    Gson provideGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // With this policy a field named trackNumber is read and written as the JSON key
        // track_number.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return gsonBuilder.create();
    }

    RxBus provideEventBus() {
        return new RxBus();
    }

    Context provideContext() {
        return application.getApplicationContext();
    }
}
