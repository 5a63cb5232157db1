/*
 * Static helpers that derive a device identifier string, check whether a package is installed, and
 * open a URL in a viewer app. The two boolean helpers report any thrown exception as false.
 */
package com.garrorel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class DeviceUtils {

    public static String getDeviceId(final Context context) {
        // Concatenating with "" turns a null result into the text "null", so the hashCode calls
        // below always have a string to work on.
        final String tmDevice = "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The androidId hash, sign-extended, fills the high 64 bits, and the tmDevice hash fills
        // the upper half of the low 64 bits. For example, a tmDevice hash of 1 gives
        // 0x0000000100000000, so equal inputs always give the same string.
        return new UUID(androidId.hashCode(), (((long) tmDevice.hashCode()) << 32))
                .toString();
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // An absent package makes this call throw, which lands in the catch and returns false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Failing to start, for example with no app to handle the intent, is reported as false
            // after the stack trace is printed.
            context.startActivity(intent);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
