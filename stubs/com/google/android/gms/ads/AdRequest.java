/*
 * Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: it asks for nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        /**
         * Returns an empty request, as this stub's Builder has no options, unlike Google Mobile
         * Ads' builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
