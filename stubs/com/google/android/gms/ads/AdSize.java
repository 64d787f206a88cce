/*
 * Stand-in for the ads SDK's ad size, not the SDK itself.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner size, 320 by 50 dp. */
    public static final AdSize a = new AdSize();

    private AdSize() {
    }
}
