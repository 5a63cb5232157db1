package com.garrorel.animeradio.service;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.ion.Ion;
import com.garrorel.animeradio.MyApp;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.utils.AppUtils;

/**
 * Reads a UID from the player page and caches it for MAX_LIVE_TIME.
 */
public class LoveRadioUIDUpdater
{
    private static final String TAG = "LoveRadioUIDUpdater";

    static final String PLAYER_URL = "https://www.loveradio.ru/player";
    /**
     * 24 * 60 * 60 * 1000 = 86400000 ms, one day.
     */
    static final int MAX_LIVE_TIME = 24 * 60 * 60 * 1000;

    private static final String userAgent = AppUtils.getDefaultUserAgentString(MyApp.getContext());
    static String uid = null;
    static long lastUpdateTime = 0;

    // main application handler
    static Handler handler = new Handler(Looper.getMainLooper());

    public interface UIDUpdatedCallback
    {
        void onError();

        void onUIDLoaded(String uid);
    }

    //
    // returns the cached UID; when it is missing or expired, starts loading a new one
    //
    public static String getUID(UIDUpdatedCallback callback)
    {
        // lastUpdateTime starts at 0, so the first call always fetches.
        if (System.currentTimeMillis() - lastUpdateTime > MAX_LIVE_TIME)
        {
            uid = null;
        }

        if (uid == null)
        {
            Ion.with(MyApp.getContext())
                .load(PLAYER_URL)
                .setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                .setHeader("Accept-Encoding", "gzip, deflate, br")
                .userAgent(userAgent)
                .asString()
                .setCallback((e, html) ->
                {
                    if (html != null)
                    {
                        LogHelper.d(TAG, "HTML size: " + html.length());
                        // The UID is the text between ";UID=" and the next double quote. The + 5
                        // skips the marker.
                        int posStart = html.indexOf(";UID=");
                        int posEnd = html.indexOf("\"", posStart);
                        // posStart > 0 also rejects a page without the marker, where indexOf gives
                        // -1.
                        if (posStart > 0 && posEnd > 0)
                        {
                            uid = html.substring(posStart + 5, posEnd);
                            lastUpdateTime = System.currentTimeMillis();
                            LogHelper.d(TAG, "new UID: ", uid);

                            handler.post(() ->
                            {
                                callback.onUIDLoaded(uid);
                            });
                        }
                        else
                        {
                            handler.post(() ->
                            {
                                callback.onError();
                            });
                        }
                    }
                    else
                    {
                        handler.post(() ->
                        {
                            callback.onError();
                        });
                    }
                });
        }

        return uid;
    }
}
