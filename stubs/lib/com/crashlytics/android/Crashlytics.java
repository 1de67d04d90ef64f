// Stand-in for the Crashlytics crash reporter (not served): it reports nothing anywhere and only
// keeps the user that the app names.
package com.crashlytics.android;

public class Crashlytics {
    static String userIdentifier;
    static String userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
