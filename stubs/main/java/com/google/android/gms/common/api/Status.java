// Stand-in for Google Play services' com.google.android.gms.common.api.Status: whether a call to a
// stand-in API succeeded, and why not.
package com.google.android.gms.common.api;

public class Status {
    private final String failure;

    /**
     * @param failure null on success, else what went wrong
     */
    public Status(String failure) {
        this.failure = failure;
    }

    public boolean isSuccess() {
        return failure == null;
    }

    @Override
    public String toString() {
        return "Status{" + (failure == null ? "SUCCESS" : failure) + "}";
    }
}
