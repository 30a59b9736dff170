// Stand-in for the APK channel reader (reads a channel name written into the signed APK): no channel is written
// here, so there is none to read.
package com.apk.channel.reader;

import android.content.Context;

public class ChannelReader {

    /** The channel written into the APK, or null when there is none (always here). */
    public static String getChannel(Context context) {
        return null;
    }
}
