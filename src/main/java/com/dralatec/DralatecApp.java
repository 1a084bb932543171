/*
 * Application subclass that stores its application context in a static field when created, so
 * classes without a context, such as the Highway storage, can reach one later.
 */
package com.dralatec;

import android.app.Application;
import android.content.Context;

/**
 * The application of the game; it keeps the application context for the library's classes.
 */
public class DralatecApp extends Application {

    /**
     * Stays null until the system calls onCreate, so any getAppContext caller before that gets
     * null.
     */
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }

    /**
     * @return the application context, kept in onCreate
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Holds the same permission name as
     * com.SolteRen.GoldMinerEvolution.Manifest.permission.C2D_MESSAGE.
     */
    public static final class Manifest {
        public static final class permission {
            public static final String C2D_MESSAGE = "com.github.imkira.unitycountly.test.permission.C2D_MESSAGE";
        }
    }
}
