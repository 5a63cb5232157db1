/*
 * Records an HTTP audio stream into a file on a background thread and reports the start and the
 * end of each recording to a listener. startRecording stops the previous recording through its
 * flag, installs a fresh flag, opens the connection and reads the ICY metadata interval from the
 * headers. It then copies the stream into the file until the stream ends or the flag is set.
 * stopRecording and isStopRecording work on whichever flag was installed last. readMetadata
 * separately reads one ICY metadata block off a stream and prints its parsed values.
 */
package com.garrorel.animeradio.service;

import android.os.Build;
import android.util.Log;

import com.garrorel.animeradio.cast.IcyStreamMeta;
import com.garrorel.utils.ArraysUtils;
import com.garrorel.utils.FileUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records an HTTP audio stream to a file on a background thread; each recording has its own stop
 * flag, and starting one stops the recording that still runs.
 */
public class StreamRecorder {
    
    /**
     * Holds the flag of the latest recording. It starts as true, so isStopRecording reports
     * stopped before any recording exists. Each start replaces this object, while the running
     * thread keeps its own reference.
     */
    private volatile AtomicBoolean stopRecord = new AtomicBoolean(true);
    static boolean inDebug = true;
    static String tag = "StreamRecorder";
    
    public static void log(String message) {
        if (inDebug && message != null) {
            Log.i(tag, message);
        }
    }
    
    // Skips the audio data up to the ICY metadata block, reads the block and prints the parsed values
    private int readMetadata(int metadataInterval, InputStream is) throws IOException {
        StringBuilder metastringBuilder = new StringBuilder();
        int currentStreamPosition = 0;
        // Starts at the largest block one length byte can announce, 255 × 16 = 4080, so the loop
        // cannot end before that byte is read.
        int metastringBlocks = 16 * 255;
        do {
            int b = is.read();
            if (b == -1) break;
            currentStreamPosition++;
            // The byte right after the audio interval gives the metadata length in 16-byte units,
            // so a value of 2 means a 32-byte block.
            if (currentStreamPosition == 1 + metadataInterval) {
                metastringBlocks = b * 16;
            }

            boolean inMetaString = currentStreamPosition > (1 + metadataInterval) && currentStreamPosition < (metadataInterval + metastringBlocks);
            // Zero bytes pad the block and are dropped from the text.
            if (inMetaString && b != 0) {
                metastringBuilder.append((char) b);
            }
        } while (currentStreamPosition <= metadataInterval + metastringBlocks);
        Map<String, String> map = IcyStreamMeta.parseMetadata(metastringBuilder.toString());
        System.out.println(map.values());
        return currentStreamPosition;
    }
    
    public boolean isStopRecording() {
        return stopRecord.get();
    }
    

    public void startRecording(final String url, final String toFile, final boolean splitWithMeta, final RecordingListener listener) {
        // Setting the old flag ends the earlier thread after its next read, because that thread
        // checks only the flag it captured.
        stopRecord.set(true); // a recording still running stops
        final AtomicBoolean stop = stopRecord = new AtomicBoolean(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    log("startRecording");
                    URL aUrl = new URL(url);
                    HttpURLConnection conn = null;

                    if (Build.VERSION.SDK_INT > 14) {
                        OkHttpClient client = new OkHttpClient();
                        OkUrlFactory factory = new OkUrlFactory(client);
                        conn = factory.open(aUrl);
                    }
                    else {
                        conn = (HttpURLConnection) aUrl.openConnection();
                    }

                    conn.setDoInput(true);
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Accept", null);
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    Map<String,List<String>> headers = conn.getHeaderFields();
                    int metaDataOffset = 0;
                    
                    if (headers.containsKey("icy-metaint")) {
                        // Headers are sent via HTTP
                        metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
                        log("metaDataOffset " + metaDataOffset);
                    } else {
                        // Headers are sent within a stream
                        log("Headers are sent within a stream");
                    }
                    
                    FileUtils.checkDir(toFile);
                    final File file = new File(toFile);
                    final FileOutputStream out = new FileOutputStream(file, false);
                    
                    int metaPos = 0;
                    int downloaded = 0;
                    byte[] buf = new byte[128];
                    int len = -1;
                    int p = 0;

                    listener.onRecordingStart(url, toFile);
                    
                    // The stop flag is checked only after a read, so the chunk read at stop time
                    // is not written.
                    while ((len = is.read(buf)) > 0 && !stop.get()) {
                        downloaded += len;
                        if (splitWithMeta) {
                            // In split mode nothing goes to the file. For example, with an offset
                            // of 8192, metaPos 0, and downloaded moving from 8128 to 8256 by 128
                            // bytes, p = 128 − 64 = 64 and metaPos becomes 8192. With an offset of
                            // 0, the division throws, and the catch reports a failure.
                            if (downloaded > metaPos+metaDataOffset) {
                                p = len - (downloaded-metaPos-metaDataOffset);
                                metaPos = downloaded / metaDataOffset * metaDataOffset;

                                byte[] bb = ArraysUtils.getSubArray(buf, p, len-p);
                                log("downloaded " + downloaded);
                                log("this meta " + metaPos);
                                log(new String(bb));
                            }
                        }
                        else {
                            out.write(buf, 0, len);
                        }
                    }
                    
                    out.close();
                    is.close();
                    conn.disconnect();
                    // A recording that received no bytes leaves no empty file behind.
                    if (downloaded == 0) file.delete();
                    else {
                        log("recorded " + downloaded);
                    }
                    // stopped
                    listener.onRecordingStop(url, toFile, downloaded, false);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // failed
                    listener.onRecordingStop(url, toFile, 0, true);
                }
                
                // This runs after both success and failure, so isStopRecording turns true once
                // this thread ends while its flag is still the current one.
                stop.set(true);
                
            }
            
        }).start();
    }

    /**
     * The thread notices this flag only after its current read returns.
     */
    public void stopRecording() {
        stopRecord.set(true);
    }
    
    
}
