/*
 * Stand-in for the VDO ad network's ad source (an ad service, not rebuilt here). Each fetch
 * reads the local list vdo/ads.txt and hands out its next ad, wrapping round; views, clicks and
 * releases go to the log.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AdRepository {

    private static int nextAd = 0;

    public static synchronized AdResponse.AdInfo fetchAd(Context context) {
        List<String[]> ads = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new FileReader(VDO.adList(context)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2) {
                    ads.add(fields);
                }
            }
        } catch (IOException e) {
            Log.w("VDO", "cannot read the ad list: " + e);
        }
        if (ads.isEmpty()) {
            return null;
        }
        String[] ad = ads.get(nextAd++ % ads.size());
        AdResponse.AdInfo info = new AdResponse.AdInfo();
        info.imagePath = ad[0];
        info.linkUrl = ad[1];
        info.remainingTime = AdUtils.refreshInterval();
        return info;
    }

    public static void track(AdResponse.AdInfo ad, AdUtils.TRACKERS tracker) {
        Log.i("VDO", tracker + ": " + ad);
    }

    public static void release(AdResponse.AdInfo ad) {
        Log.i("VDO", "released: " + ad);
    }
}
