package com.dorvofen.core.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorvofen.core.PwCoreModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the core module: the core service entry, preferences and timestamps.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Creates the runnable with its (Context, Bundle) constructor and runs it on a new thread.
     * The core module gets the application context first.
     *
     * @param context any context
     * @param runnableClass the runnable to create
     * @param bundle the arguments handed to the runnable's constructor
     */
    public static void executeRunnableInCoreService(Context context,
            Class<? extends Runnable> runnableClass, Bundle bundle) {
        PwCoreModule.getInstance().setContext(context);
        Context appContext = context.getApplicationContext();
        Runnable runnable;
        try {
            runnable = runnableClass.getConstructor(Context.class, Bundle.class)
                    .newInstance(appContext, bundle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + runnableClass.getName(), e);
        }
        new Thread(runnable, runnableClass.getSimpleName()).start();
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return the current time in ISO-8601 form, in UTC, e.g. 2015-06-01T12:30:00.000Z
     */
    public static String getCurrentTimeFormatted() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
