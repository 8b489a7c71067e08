/*
 * Stand-in for the VDO ad network's SDK helpers (an ad service, not rebuilt here): logging, the
 * refresh interval and the opening of an ad's image from the app's vdo/ folder.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class AdUtils {

    /** tvi reports a view, tcl a click. */
    public enum TRACKERS {
        tvi, tcl
    }

    public static final class Logger {
        public static void debug(Object caller, String message) {
            Log.d(caller.getClass().getName(), message);
        }

        public static void warn(Object caller, String message) {
            Log.w(caller.getClass().getName(), message);
        }
    }

    public static void prepare(Context context) {
        VDO.adFolder(context).mkdirs();
    }

    /** Milliseconds between ad requests once the first ad is shown. */
    public static long refreshInterval() {
        return 30000L;
    }

    public static FileInputStream openImage(Context context, String path) throws IOException {
        return new FileInputStream(new File(VDO.adFolder(context), path));
    }
}
