/*
 * Stand-in for the ads SDK's ad size, not the SDK itself: width and height in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** The banner size. */
    public static final AdSize a = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
