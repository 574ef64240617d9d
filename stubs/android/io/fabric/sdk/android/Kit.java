package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (not available here): a service handed to Fabric.with, such as the
 * stand-in Crashlytics.
 */
public abstract class Kit<Result> {
}
