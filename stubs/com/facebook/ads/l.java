// Stand-in for the ad SDK's internals (com.facebook.ads), which no registry serves; no ad server is here.
// A native ad's data, as its caller builds it: label, link, click token, icon and the source it came through.
package com.facebook.ads;

import android.widget.ImageView;

import com.facebook.ads.internal.h_2;
import com.squareup.picasso.Picasso;

public class l {

    /** An icon: its address, and its width and height in dp. */
    public static class a {
        public final String a;
        public final int b;
        public final int c;

        public a(String url, int width, int height) {
            this.a = url;
            this.b = width;
            this.c = height;
        }
    }

    private final String label;
    private final String link;
    private final String clickToken;
    private final a icon;
    private final h_2 source;

    public l(String label, String link, String clickToken, a icon, h_2 source) {
        this.label = label;
        this.link = link;
        this.clickToken = clickToken;
        this.icon = icon;
        this.source = source;
    }

    /** Whether the ad came through a source of its own. */
    public boolean c() {
        return source != null;
    }

    public h_2 b() {
        return source;
    }

    /** The AdChoices label. */
    public String n() {
        return label;
    }

    /** The AdChoices link. */
    public String m() {
        return link;
    }

    public String t() {
        return clickToken;
    }

    /** The AdChoices icon, or null. */
    public a l() {
        return icon;
    }

    /** Loads the icon into the view. */
    public static void a(a icon, ImageView view) {
        Picasso.with(view.getContext()).load(icon.a).into(view);
    }
}
