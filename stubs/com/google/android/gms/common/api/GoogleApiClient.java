// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient).
// The app builds one and never connects it, so the client does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
