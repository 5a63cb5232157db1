package com.garrorel.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebSettings;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.garrorel.animeradio.Dependence;
import com.garrorel.animeradio.data.RadioChannel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * App-wide helpers: station logos, store links and dp conversion.
 */
public class AppUtils {

    /**
     * The station's logo drawn from its icon text and colours, size pixels square; the id picks the
     * background pattern.
     */
    public static Bitmap getChannelBitmap(RadioChannel channel, int size) {
        // Stations with empty icon text show their name in the logo instead.
        String text = channel.iconText.isEmpty() ? channel.name : channel.iconText;
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // both colour fields must be valid colour strings such as "#RRGGBB".
        return IconGenerator.generateIcon(text, Color.parseColor(channel.textColor), Color.parseColor(channel.bgColor),
                size, channel.id);
    }

    public static String getAppUrl() {
        return "https://play.google.com/store/apps/details?id=" + Dependence.APP_NAME;
    }

    /**
     * Opens the app's store page in the market app, or in the browser when no market app is there.
     */
    public static void openAppRating(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Dependence.APP_NAME));
        // Needed when context is not an activity, such as the application or a service; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a store app nothing handles market: URIs, and starting the intent would throw.
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
        else
            DeviceUtils.openBrowser(context, getAppUrl());
    }

    public static float dpToPx(float dp) {
        // Uses the system display density, not a context's. At density 2.0, 16dp gives 32px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Light enough for dark text and icons on it. */
    public static boolean isLightColor(int color) {
        // Luminance runs from 0 (black) to 1 (white). Pure red is about 0.21 and counts as dark.
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    /** Offers the text to the apps that can send it. */
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser is always shown, even when the user has a default app for sharing.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** This device's IPv4 address on the local network, or null when it has none. */
    public static String getLocalIpAddress() {
        try {
            // The first match wins, in the order the system lists interfaces and addresses.
            // Loopback and IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(nif.getInetAddresses()))
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Also reached when listing the interfaces throws.
        return null;
    }

    public static String getDefaultUserAgentString(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static void openUrl(Context context, String url) {
        DeviceUtils.openBrowser(context, url);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    // Returns the first swatch the palette provides, or null if it has none
    public static Palette.Swatch getTextSwatch(Palette p) {
        // The swatches are checked in a fixed order, and the first non-null one wins.
        if (p.getVibrantSwatch() != null)
            return p.getVibrantSwatch();
        else if (p.getMutedSwatch() != null)
            return p.getMutedSwatch();
        else if (p.getDarkVibrantSwatch() != null)
            return p.getDarkVibrantSwatch();
        else if (p.getLightVibrantSwatch() != null)
            return p.getLightVibrantSwatch();
        // Dominant, light muted and dark muted swatches are never considered.
        return null;
    }

    /** A vivid swatch beside getTextSwatch's, for accents; null if the palette has none. */
    public static Palette.Swatch getAccentSwatch(Palette palette) {
        // Light vibrant is tried first, then dark vibrant. This can be the same swatch
        // getTextSwatch returns.
        return palette.getLightVibrantSwatch() != null ? palette.getLightVibrantSwatch() : palette.getDarkVibrantSwatch();
    }
}
