/*
 * Answers battery queries without keeping a receiver. Registering a null receiver for the sticky
 * battery broadcast only returns its last intent, and each call reads that intent again.
 */
package org.cocos2dx.ninda.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.cocos2dx.plugin.DefineConst;

/**
 * Reads the battery from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class SystemUtils {

    private static Intent getBatteryStatus() {
        return DefineConst.mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * The level over the scale, in percent. Without a battery broadcast it is 0.
     */
    public static int getBatteryPercent() {
        Intent status = getBatteryStatus();
        if (status == null) {
            return 0;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer division truncates: level 114 over scale 200 gives 11400 / 200 = 57. The scale
        // defaults to 100, so a bare level reads directly as a percent.
        return level * 100 / scale;
    }

    /**
     * A full battery on the charger counts as charging.
     */
    public static boolean isBatteryCharging() {
        Intent status = getBatteryStatus();
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Any other status, such as discharging or unknown, reads as not charging.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }
}
