// Stand-in for the Fabric kit loader (not served): it starts nothing and keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    static Object[] kits;

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
