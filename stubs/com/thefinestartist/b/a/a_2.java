// Stand-in for the utils library's content-resolver helper, which no registry serves: the held application context's resolver.
package com.thefinestartist.b.a;

import android.content.ContentResolver;

public class a_2 {

    public static ContentResolver a() {
        return com.thefinestartist.a_2.b().getContentResolver();
    }
}
