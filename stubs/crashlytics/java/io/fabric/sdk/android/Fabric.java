package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's SDK entry point, which is not served by any registry reached here. It only
 * lets the app's {@code Fabric.with(context, new Crashlytics())} calls run: nothing is reported.
 */
public class Fabric {

    private Fabric() {
    }

    /**
     * Both arguments are ignored here; the real Fabric.with starts the kits it is given.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
