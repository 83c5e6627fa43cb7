// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// The source a native ad came through, and whether it shows the AdChoices label.
package com.facebook.ads.internal;

public final class h_2 {

    private final boolean showsAdChoices;

    public h_2(boolean showsAdChoices) {
        this.showsAdChoices = showsAdChoices;
    }

    public boolean h() {
        return showsAdChoices;
    }
}
