/*
 * Stand-in for the analytics library's tracker, not the library itself: it logs what it records
 * and sends nothing.
 */
package com.google.android.analytics.tracker;

import android.content.Context;
import android.util.Log;

public class g {
    private static final g instance = new g();

    private boolean anonymizeIp;
    private String account;

    /** The shared tracker. */
    public static g a() {
        return instance;
    }

    /** Anonymises the IP address. */
    public void a(boolean anonymizeIp) {
        this.anonymizeIp = anonymizeIp;
    }

    /** Starts a session. */
    public void a(String account, int dispatchPeriod, Context context) {
        this.account = account;
        Log.i("Analytics", "session started: account " + account + ", dispatch every " + dispatchPeriod
                + " s, anonymize IP " + anonymizeIp);
    }

    /** Records a page view. */
    public void a(String page) {
        Log.i("Analytics", "page view: " + page + " (account " + account + ")");
    }
}
