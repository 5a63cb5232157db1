/*
 * Fetches a URL over HTTP, either streaming the body into a file or reading it into a string, and
 * reports the outcome as a DownloadResult to an optional listener. download checks free external
 * storage against the announced length before writing; getContent can first POST a UTF-8 body. The
 * async variants run the same blocking methods on a new thread, so the listener is called on that
 * thread. Both paths log through the shared static tag and inDebug flag.
 */
package com.garrorel.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader
{
    static String tag = "FileDownloader";
    /**
     * Defaults to false, so log stays silent until this is set.
     */
    static boolean inDebug;

    public static void download(String url, final String fname, final RequestCompleteListener reqCompleteListener)
    {
        log("download " + url + " --> " + fname);
        URL Url;
        DownloadResult res;

        try
        {
            Url = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) Url.openConnection();
            urlConn.setUseCaches(false);
            urlConn.setConnectTimeout(5000);
            urlConn.setDoInput(true);

            // Only statuses above 400 count as failures: 404 or 500 give NOT_FOUND and the body is
            // never read.
            int code = urlConn.getResponseCode();
            if (code > 400)
            {
                res = DownloadResult.NOT_FOUND;
            }
            else
            {
                urlConn.connect();

                InputStream is = urlConn.getInputStream();
                StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Computed in double so the product of two ints cannot overflow: 1,000,000 blocks
                // of 4096 bytes is about 4.1e9, past the int maximum.
                double bytesAvailable = (double) fs.getAvailableBlocks() * fs.getBlockSize();

                // getContentLength returns -1 when the length is unknown, so the check passes and
                // the download goes ahead.
                if (bytesAvailable < urlConn.getContentLength())
                {
                    is.close();
                    urlConn.disconnect();
                    res = DownloadResult.NOT_ENOUGH_SPACE;
                }
                else
                {
                    FileUtils.checkDir(fname);

                    File outFile = new File(fname);
                    // false truncates any existing file rather than appending to it.
                    FileOutputStream out = new FileOutputStream(outFile, false);

                    byte[] buffer = new byte[1024];
                    int count;

                    int total = 0;
                    while ((count = is.read(buffer)) > 0)
                    {
                        out.write(buffer, 0, count);
                        total += count;
                    }
                    out.close();
                    is.close();
                    urlConn.disconnect();

                    // An empty body deletes the created file, so OK always means at least one byte
                    // was written.
                    if(total == 0)
                    {
                        outFile.delete();
                        res = DownloadResult.UNKNOW_ERROR;
                    }
                    else
                    {
                        res = DownloadResult.OK;
                    }
                }
            }
        }
        catch (IOException e)
        {
            // MalformedURLException is an IOException, so a bad URL lands here as NETWORK_ERROR;
            // this catch must stay before the broader one.
            res = DownloadResult.NETWORK_ERROR;
            e.printStackTrace();
        }
        catch (Exception e)
        {
            res = DownloadResult.UNKNOW_ERROR;
            e.printStackTrace();
        }

        log("result " + res);

        // The listener gets the file name, not the content, and is optional.
        if (reqCompleteListener != null)
            reqCompleteListener.onRequestComplete(fname, res);
    }

    /**
     * Returns at once; the result reaches the caller only through the listener, on the new thread.
     */
    public static void downloadAsync(final String url, final String fname, final RequestCompleteListener reqCompleteListener)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                download(url, fname, reqCompleteListener);
            }

        }).start();
    }

    /**
     * Returns the decoded body, or null on any failure; enc applies only to the response, while a
     * POST body is always sent as UTF-8.
     */
    public static String getContent(String url, String post, final RequestCompleteListener reqCompleteListener, String enc)
    {
        if (enc == null)
            enc = "UTF-8";

        DownloadResult res;
        URL Url;
        String res_content = null;

        try
        {
            Url = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) Url.openConnection();
            urlConn.setUseCaches(false);
            urlConn.setDoInput(true);
            urlConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
            urlConn.setConnectTimeout(5000);

            if (post != null)
            {
                log("post " + post);

                // Length counts UTF-8 bytes, not characters: "é=1" is 3 characters but 4 bytes.
                urlConn.setRequestProperty("Content-Length", "" + Integer.toString(post.getBytes("UTF-8").length));
                urlConn.setRequestMethod("POST");

                // Method and headers must be set before this call, which starts the request.
                DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
                wr.write(post.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            }

            int code = urlConn.getResponseCode();
            if (code > 400)
            {
                log("Download error code " + code);
                res = DownloadResult.NOT_FOUND;
            }
            else
            {
                urlConn.connect();
                log("Response coge: " + urlConn.getResponseCode());

                InputStream sin = urlConn.getInputStream();

                if (sin != null)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(sin, enc));
                    StringBuilder builder = new StringBuilder();

                    String line;
                    // readLine drops line endings and each line gets "\n" back, so CRLF becomes LF
                    // and the last line always ends with a newline.
                    while ((line = in.readLine()) != null)
                    {
                        builder.append(line).append("\n");
                    }

                    res_content = builder.toString();
                }

                sin.close();
                res = DownloadResult.OK;
            }

            urlConn.disconnect();
        }
        catch (IOException e)
        {
            res = DownloadResult.NETWORK_ERROR;
            e.printStackTrace();
        }
        catch (Exception e)
        {
            res = DownloadResult.UNKNOW_ERROR;
            e.printStackTrace();
        }

        log("Content: " + res_content);

        // Unlike download, the listener receives the body text, null on failure.
        if (reqCompleteListener != null)
            reqCompleteListener.onRequestComplete(res_content, res);

        return res_content;
    }

    /**
     * Returns immediately; the body is available only through the listener.
     */
    public static void getContentAsync(final String url, final String post, final RequestCompleteListener reqCompleteListener, final String enc)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                getContent(url, post, reqCompleteListener, enc);
            }

        }).start();
    }

    public static void log(String msg)
    {
        // Null messages are skipped even in debug mode.
        if (inDebug && msg != null)
            Log.i(tag, msg);
    }
}
