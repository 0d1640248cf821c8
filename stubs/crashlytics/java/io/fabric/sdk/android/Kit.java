package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit (see {@link Fabric}); Crashlytics is the only one the app hands in.
 */
public abstract class Kit {
}
