// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// An ad that can be released.
package com.facebook.ads;

public interface a_2 {

    /** Releases the ad. */
    void a();
}
