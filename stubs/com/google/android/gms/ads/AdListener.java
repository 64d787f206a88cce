/*
 * Stand-in for the ads SDK's ad listener, not the SDK itself.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when an ad has loaded. */
    public void a() {
    }
}
