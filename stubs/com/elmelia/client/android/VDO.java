/*
 * Stand-in for the VDO ad network's SDK entry point (an ad service, not rebuilt here). Its
 * network is a list on the device: the app's files folder holds vdo/ads.txt, one ad a line,
 * "<image file in vdo/> <link URL>". VDO counts as set up while that list exists.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.util.Log;

import java.io.File;

public final class VDO {

    static File adFolder(Context context) {
        return new File(context.getFilesDir(), "vdo");
    }

    static File adList(Context context) {
        return new File(adFolder(context), "ads.txt");
    }

    public static boolean isInitialized(Context context) {
        return adList(context).exists();
    }

    /** The stand-in network has no accounts: the app's package name is its key. */
    public static String getApiKey(Context context) {
        return context.getPackageName();
    }

    public static void adShown(int zoneId) {
        Log.i("VDO", "ad shown in zone " + zoneId);
    }

    public static void noAdsAvailable(int zoneId, long interval) {
        Log.w("VDO", "no ads for zone " + zoneId + " (interval " + interval + ")");
    }
}
