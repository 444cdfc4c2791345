// Stand-in for the utils library's initialiser, which no registry serves: it holds the application context for the other utils.
package com.thefinestartist;

import android.content.Context;

public class a_2 {

    private static Context context;

    public static void a(Context context) {
        a_2.context = context.getApplicationContext();
    }

    public static Context b() {
        return context;
    }
}
