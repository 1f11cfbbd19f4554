package com.calnolix.networkrail.app;

import app.di.BaseApplication;

import timber.log.Timber;

/**
 * The app's Application (the manifest's android:name). BaseApplication builds the app's component
 * graph and injects logTree, the log tree that the app's logging goes through.
 */
public final class MainApplication extends BaseApplication {
    public Timber.Tree logTree;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(logTree);
    }
}
