package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener (not available here): told why a Task failed. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
