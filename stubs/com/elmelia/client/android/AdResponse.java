/*
 * Stand-in for the VDO ad network's ad response (an ad service, not rebuilt here): one ad of
 * the local list.
 */
package com.elmelia.client.android;

public final class AdResponse {

    public static final class AdInfo {
        /** The image file's name in the app's vdo/ folder. */
        public String imagePath;
        public String linkUrl;
        /** Milliseconds the ad has left on screen. */
        public long remainingTime;

        @Override
        public String toString() {
            return imagePath + " -> " + linkUrl + " (" + remainingTime + " ms left)";
        }
    }
}
