// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// An ad error.
package com.facebook.ads;

public class c {

    /** Reported when an ad is to be shown before one has loaded. */
    public static final c e = new c("Ad was not loaded");

    private final String message;

    public c(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
