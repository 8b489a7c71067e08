/*
 * Stand-in for the VDO ad network's SDK initializer (an ad service, not rebuilt here). The
 * network is the local ad list, so there is no session to open: it logs the start.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.util.Log;

public final class AdInitializer {

    public static void initialize(Context context, String apiKey) {
        Log.i("VDO", "initialized for " + apiKey + " with " + VDO.adList(context));
    }
}
