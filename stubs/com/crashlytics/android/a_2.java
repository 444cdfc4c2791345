// Stand-in for the Crashlytics kit, which no registry serves: it holds its core settings and reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.c.l;

public class a_2 {

    private final l core;

    private a_2(l core) {
        this.core = core;
    }

    public static class a_3 {

        private l core;

        public a_3 a(l core) {
            this.core = core;
            return this;
        }

        public a_2 a() {
            return new a_2(core);
        }
    }
}
