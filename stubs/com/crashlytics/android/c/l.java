// Stand-in for the Crashlytics core settings, which no registry serves: a builder that holds the "disabled" flag.
package com.crashlytics.android.c;

public class l {

    private final boolean disabled;

    private l(boolean disabled) {
        this.disabled = disabled;
    }

    public static class a_2 {

        private boolean disabled;

        public a_2 a(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public l a() {
            return new l(disabled);
        }
    }
}
