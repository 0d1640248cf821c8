package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit, which is not served by any registry reached here. It is only
 * handed to {@code Fabric.with}; no crash is reported anywhere.
 */
public class Crashlytics extends Kit {
}
