// Stand-in for Google app indexing (com.google.android.gms.appindexing.AppIndex): the API a
// GoogleApiClient is built with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api API = new Api();

    private AppIndex() {
    }
}
