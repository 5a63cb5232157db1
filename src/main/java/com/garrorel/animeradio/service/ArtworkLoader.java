package com.garrorel.animeradio.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.koushikdutta.ion.Ion;
import com.garrorel.animeradio.MyApp;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Finds artwork for a track string from image search results. Found bitmaps go into the
 * ImageLoader memory cache under request + "_artwork".
 */
public class ArtworkLoader
{
    private static final String TAG = "ArtworkLoader";

    private static final byte[][] userAgents =
    {
        "Mozilla/5.0 (Linux; Android 9.0; SM-G935F Build/JZO54K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.81 Mobile Safari/537.36".getBytes(),
        "Mozilla/5.0 (Linux; U; Android 9.0.0; en-us; GT-I9100 Build/ICS.MID8065.20121222) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30".getBytes(),
        "Mozilla/5.0 (Linux; Android 9.0.0; Lenovo A6000 Build/HDLenovo A6000) AppleWebKit/537.36 (KHTML. like Gecko) Version/4.0 Chrome/39.0.0.0 Mobile Safari/537.36".getBytes(),
        "Mozilla/5.0 (Linux; Android 9.0.0; G8142 Build/47.1.A.12.205) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.91 Mobile Safari/537.36".getBytes(),
        "mozilla/5.0 (linux; android 9.0; gt-s7275 build/jdq39) applewebkit/537.36 (khtml, like gecko) chrome/31.0.1650.59 mobile safari/537.36".getBytes(),
        "Mozilla/5.0 (Linux; Android 9.0; SM-G900F Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36".getBytes(),
        "Mozilla/5.0 (Linux; U; Android 9.0.0; en-gb; SM-G900F Build/JDQ39) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30".getBytes(),
        "Mozilla/5.0 (Linux; U; Android 9.0.1; en-US; Optimus 2X Build/FRG83G) AppleWebKit/51.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/51.0,".getBytes(),
        "Mozilla/5.0 (Linux; Android 9.1; SM-J700F Build/LMY48B) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3325.109 Mobile Safari/537.36".getBytes(),
        "Mozilla/5.0 (Linux; U; Android 9.1.1; en-in; C1904 Build/15.4.A.1.9) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30".getBytes(),
        "Mozilla/5.0 (Linux; Android 9.1.2; Redmi Note 4 Build/MRA58K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.158 Mobile Safari/537.36".getBytes(),
        "Mozilla/5.0 (Linux; Android 9.1.1; MI MAX 2 Build/NMF26F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.87 Mobile Safari/537.36".getBytes(),
    };

    private static final String userAgent = AppUtils.getDefaultUserAgentString(MyApp.getContext());
    /**
     * Set once a short result page arrives and never reset, so from then on every request picks a
     * random entry from userAgents.
     */
    private static boolean useCustomUserAgent = false;

    private static final String CACHE_SUFFIX = "_artwork";

    // main application handler
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept even when the lookup finds nothing, so getLastImage can repeat it.
     */
    static String lastRequest = "";

    //
    // returns the cached artwork, otherwise starts an image search and reports the result to the callback
    //
    public static Bitmap getImage(String request, final ArtworkLoadingCallback callback)
    {
        // Requests under 3 characters, or containing unknown or errorcode in any case, get no
        // lookup and no callback.
        if (request.length() < 3 || request.toLowerCase().contains("unknown"))
        {
            return null;
        }

        if (request.toLowerCase().contains("errorcode"))
        {
            return null;
        }

        // search in cache
        Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(request + CACHE_SUFFIX);
        // Set only after the filters pass, so rejected requests keep the previous value.
        lastRequest = request;

        if (bitmap != null)
        {
            if (callback != null)
            {
                callback.onArtworkLoaded(request, bitmap);
            }

            return bitmap;
        }

        // Without a callback only the cache is checked and no network request starts.
        if (callback != null)
        {
            // Underscores become spaces before URL encoding. For example, Artist_Name - Song
            // becomes Artist+Name+-+Song.
            String key = request.replaceAll("_", " ");
            try
            {
                key = URLEncoder.encode(key, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                return null;
            }

            String url1 = "https://www.google.com/search?q=" + key + "&tbm=isch&safe=active&tbs=iar:s&imgar=s";

            LogHelper.d(TAG, "Search for: " + request);
            LogHelper.d(TAG, url1);
            LogHelper.d(TAG, userAgent);

            Ion.with(MyApp.getContext())
               .load(url1)
               .setHeader("Cookie", "SOCS=CAESOAgUEitib3FfaWRlbnRpdHlmcm9udGVuZHVpc2VydmVyXzIwMjMwODA4LjA1X3AwGgVlbi1VUyACGgYIgLrgpgY")
               .setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
               .setHeader("Accept-Encoding", "gzip")
               .userAgent(getUserAgent())
               .asString()
               .setCallback((e, html) ->
               {
                   if (html != null)
                   {
                       LogHelper.d(TAG, "HTML size: " + html.length());
                       // A page under 100000 characters switches all later requests to the random
                       // agents.
                       if (html.length() < 100000)
                       {
                           useCustomUserAgent = true;
                       }

                       Bitmap bitmap1 = getImage(html);
                       if (bitmap1 != null)
                       {
                           LogHelper.d(TAG, "Image found");
                           // Cached under the same key the lookup at the top reads.
                           ImageLoader.getInstance().getMemoryCache().put(request + CACHE_SUFFIX, bitmap1);

                           // Posted to the main looper so the callback runs on the UI thread. A
                           // failed request or a miss never calls it.
                           handler.post(() ->
                           {
                               callback.onArtworkLoaded(request, bitmap1);
                           });
                       }
                       else
                       {
                           LogHelper.d(TAG, "Image not found");
                       }
                   }
               });
        }

        return null;
    }

    /**
     * queue_index is not used. This repeats the last accepted request against the cache only.
     */
    public static Bitmap getLastImage(int queue_index)
    {
        return getImage(lastRequest, null);
    }

    /**
     * Uses the device default agent until useCustomUserAgent is set or the default is empty.
     */
    private static String getUserAgent()
    {
        if (!useCustomUserAgent && !TextUtils.isEmpty(userAgent))
        {
            return userAgent;
        }

        return new String(userAgents[new Random().nextInt(userAgents.length)]);
    }

    //
    // extracts the largest base64 encoded image from the search result page
    //
    private static Bitmap getImage(String html)
    {
        if (html == null) return null;

        String field = " id='fld_";

        int posStart = html.indexOf(field);
        if (posStart == -1)
        {
            field = "setImgSrcDynamic('i";
            posStart = html.indexOf(field);
        }

        String encodedString = "";
        int length = 0;
        int equals = 0;

        if (posStart > 0)
        {
            // Tries numbered markers 1 to 19 and keeps the longest payload. One over 10000
            // characters is taken at once.
            for (int i = 1; i < 20; i++)
            {
                posStart = html.indexOf(field + i);

                if (posStart != -1)
                {
                    if (html.indexOf("base64,", posStart) == -1) continue;
                    // The + 7 skips the "base64," prefix itself.
                    posStart = html.indexOf("base64,", posStart) + 7;
                    int posEnd = html.indexOf("';", posStart);
                    // The payload ends at whichever comes first of "';" or a double quote. If one
                    // is missing, the other is used. If both are missing, the marker is skipped.
                    int posEnd1 = html.indexOf("\"", posStart);

                    if (posEnd1 == -1) posEnd1 = posEnd;
                    if (posEnd == -1) posEnd = posEnd1;
                    if (posEnd == -1) continue;

                    // Backslashes are stripped before decoding.
                    String string = html.substring(posStart, Math.min(posEnd, posEnd1)).replaceAll("\\\\", "");
                    LogHelper.d(TAG, "Image size " + string.length());
                    if (string.length() > encodedString.length())
                    {
                        if (string.length() > 10000)
                        {
                            encodedString = string;
                            break;
                        }

                        encodedString = string;
                    }

                    // Counts payloads matching the length of the one just before.
                    if (string.length() == length)
                    {
                        equals++;
                    }

                    length = string.length();
                }
            }
        }

        // Five or more repeats of one length with a best payload under 3000 characters count as no
        // artwork.
        if (equals >= 5 && encodedString.length() < 3000)
        {
            return null;
        }

        try
        {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch(Exception e)
        {
            // Decode errors are printed and yield null.
            System.out.println(encodedString);
            e.printStackTrace();
        }

        return null;
    }
}
