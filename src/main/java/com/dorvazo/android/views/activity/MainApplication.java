/*
 * Process-wide setup. It stores the application context and builds an ObjectBox store in static
 * fields, which stay null until onCreate runs. It also initializes the preference helpers and the
 * Pendo SDK, then runs a version-keyed migration.
 */
package com.dorvazo.android.views.activity;

import android.app.Application;
import android.content.Context;

import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.pixplicity.easyprefs.library.Prefs;

import app.util.SessionPrefs;
import app.util.Utils;

import com.dorvazo.android.database.model.EntitySchema;

import io.objectbox.BoxStore;

import sdk.pendo.io.Pendo;

public class MainApplication extends Application {

    private static BoxStore boxStore;
    private static Context appContext;

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static void closeStore(){
        // Empties the store: removeAllObjects deletes every object of every entity type, and the
        // store stays open for further use.
        boxStore.removeAllObjects();
    }

    @Override
    public void onCreate() {
        // When required splits are missing, onCreate returns before anything else runs, so both
        // static fields stay null.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits())
            return;

        super.onCreate();

        appContext = getApplicationContext();

        new Prefs.Builder().setContext(this).setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName()).setUseDefaultSharedPreference(true).build();

        app.util.Prefs.init(this, getPackageName());


        Pendo.initSdkWithoutVisitor(this, "YOUR_PENDO_API_KEY", null);

        boxStore = EntitySchema.createModel().androidContext(this).build();

        migrateIfNeeded();
    }

    // Runs once after the app version changes
    private void migrateIfNeeded(){

        // With no stored version, the default "" never matches, so a fresh install also clears the
        // store.
        String storedVersion = Utils.getStoredString("AppConstants.KEYS.APP_VERSION", "");

        if ("v5.2.1".equals(storedVersion))
            return;

        MainApplication.closeStore();

        SessionPrefs.INSTANCE.setCloudEnvironment(null); // clear cloud environment

        // The version is written last, so a step that throws leaves the migration to run again on
        // the next start.
        Utils.storeString("AppConstants.KEYS.APP_VERSION", "v5.2.1");
    }
}
