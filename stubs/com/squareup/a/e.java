// Stand-in for an outside library's obfuscated start-up call (App.onCreate calls e.a); it does nothing.
package com.squareup.a;

import android.content.Context;

public class e {

    public static void a(Context context) {
    }
}
