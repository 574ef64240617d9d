package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission (not available here): the answer for one permission
 * emitted by RxPermissions.requestEach.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    /** After a denial: whether the app should explain why before asking again (false: "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
