// Stand-in for the Fabric kit registry, which no registry serves: it holds the application context and the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class c_2 {

    private static c_2 instance;

    private final Context context;
    private final List<Object> kits;

    private c_2(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static c_2 a(Context context, Object... kits) {
        instance = new c_2(context.getApplicationContext(), Arrays.asList(kits));
        return instance;
    }
}
