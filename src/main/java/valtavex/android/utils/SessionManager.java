/*
 * Decides whether an automatic sync is due by comparing the last-sync timestamp stored in
 * preferences with the current time, and stores that timestamp after a sync.
 */
package valtavex.android.utils;

import android.content.Context;

/**
 * Some session related manipulation.
 *
 */
public final class SessionManager
{
    private static final long _24HOurs = 24L * 60L * 60L * 1000L;

    public static boolean needToAutoSync(Context context)
    {
        long lastSyncedTime = PrefUtils.getLong(context,
                "_last_sync_time_");

        long currentTime = System.currentTimeMillis();

        // A stored value of 0 forces a sync. Otherwise a sync is due once more than 24 hours'
        // worth of milliseconds have passed since the stored time.
        return lastSyncedTime == 0 || currentTime > (lastSyncedTime + _24HOurs);
    }

    public static void updateLastSyncedTime(Context context,long time)
    {
        PrefUtils.setLong(context,"_last_sync_time_",time);
    }


}
