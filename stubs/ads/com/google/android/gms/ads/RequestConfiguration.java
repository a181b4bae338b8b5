// Stand-in for the Google Mobile Ads SDK's request configuration, which is not served here.
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    private String maxAdContentRating;

    /**
     * Copies only the rating, unlike the SDK.
     */
    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {

        private final RequestConfiguration configuration = new RequestConfiguration();

        public Builder setMaxAdContentRating(String rating) {
            configuration.maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return configuration;
        }
    }
}
