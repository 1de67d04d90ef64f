package com.ZaltaDex.Space.AppSolution.utils;

import android.content.Context;

/**
 * Holds the application context for the screens, and reads the signed-in user's role.
 */
public class AppContextHelper {
    private static Context appContext;

    public AppContextHelper(Context context) {
        setAppContext(context);
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The role is the version that a successful sign-in stores in the "logged_in" prefs.
     */
    public static String getUserRole(Context context) {
        return context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).getString("ameenversion", "");
    }
}
