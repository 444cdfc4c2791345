// Stand-in for the utils library's content-resolver helper, which no registry serves: the held application context's resolver.
package com.thefinestartist.utils.content;

import android.content.ContentResolver;

import com.thefinestartist.Base;

public class ContextUtil {

    public static ContentResolver getContentResolver() {
        return Base.getContext().getContentResolver();
    }
}
