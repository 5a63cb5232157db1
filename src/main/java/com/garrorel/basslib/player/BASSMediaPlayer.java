/*
 * Plays network audio streams through the BASS library and reports connection, buffering,
 * playback, metadata and errors to a RadioPlayerEventListener. The constructor applies global BASS
 * settings, initializes the output device, loads plugins and starts a 500 ms timer that watches
 * buffer fill. play() stops the current stream and opens the URL on a new thread, which hands the
 * handle to a main-thread runnable that polls until the stream is ready, then registers syncs,
 * starts playback and reports metadata. connectionId and streamHandle are shared by the connect
 * thread, the timer thread, BASS callbacks and the main looper, and connectLock guards only the
 * exchange of id and handle.
 */
package com.garrorel.basslib.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.MetadataUtils;

import com.garrorel.basslib.player.config.BASSConfig;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.basslib.player.config.PreampConfig;
import com.garrorel.radio.media.RadioPlayerEventListener;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS.BASS_CHANNELINFO;
import com.un4seen.bass.BASS.DOWNLOADPROC;
import com.un4seen.bass.BASS.FloatValue;
import com.un4seen.bass.BASS.SYNCPROC;
import com.un4seen.bass.BASS_FX;

import radio.player.StreamInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

public class BASSMediaPlayer {
    /**
     * Gates log(); being static, it applies to every instance at once.
     */
    private static boolean debugLogging;
    /**
     * Must be set before the first instance is built, since the constructor lists this directory
     * and passes each entry to BASS_PluginLoad.
     */
    public static String pluginDir;

    private RadioPlayerEventListener listener;
    private BASSConfig config;
    private Runnable progressRunnable;
    /**
     * Bound to the main looper, so progressRunnable runs on the main thread even when posted from
     * the connect thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * connectionId grows by one per ConnectTask so stale tasks and callbacks can detect they were
     * superseded; a streamHandle of 0 means no current stream.
     */
    private int connectionId, streamHandle;
    private final Object connectLock = new Object();

    private EQConfig effects;
    private PreampConfig volume;

    private Timer timer;
    /**
     * -1 means no stall is being timed; otherwise it holds the time at which the fill first
     * dropped below bufferThreshold.
     */
    private long lastBufferTime = -1;
    /**
     * Last fill percentage sent through onBuffering, used to throttle those reports; reset to 0
     * for each connection.
     */
    private int bufferPercent = 0;

    int bufferThreshold = 10;

    /**
     * The tag carries both ids so log lines from overlapping connections can be told apart.
     */
    public void log(String msg) {
        if (debugLogging && msg != null)
            Log.d("BASSMediaPlayer_" + connectionId + "_" + streamHandle, msg);
    }

    /**
     * Registered for both META and OGG_CHANGE, so either kind of tag change re-reads the metadata
     * on the BASS callback thread.
     */
    private final SYNCPROC metadataSync = new SYNCPROC() {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            updateMetadata();
        }
    };

    private final SYNCPROC endSync = new SYNCPROC() {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            if (listener != null)
                listener.onComplete();
        }
    };

    /**
     * With BASS_STREAM_STATUS set, a call with a buffer and zero length carries status text rather
     * than audio; it is handled only when the user value equals the current connectionId, so calls
     * from a superseded connection are ignored.
     */
    private final DOWNLOADPROC downloadProc = new DOWNLOADPROC() {
        public void DOWNLOADPROC(final ByteBuffer buffer, int length, Object user) {
            if (buffer != null && length == 0 && ((int)user == connectionId)) {
                String[] meta;
                try {
                    CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
                    // The data is copied into a fresh buffer read from position 0, decoded as
                    // UTF-8 and split on NUL separators; only the first entry is logged, and a
                    // decoding failure returns quietly.
                    ByteBuffer metaBuf = ByteBuffer.allocate(buffer.limit());
                    metaBuf.put(buffer);
                    metaBuf.position(0);
                    meta = decoder.decode(metaBuf).toString().split("\0");
                }
                catch (Exception e) {
                    return;
                }
                log(meta[0]);
            }
        }
    };

    public BASSMediaPlayer(RadioPlayerEventListener listener, BASSConfig cfg)
    {
        this.listener = listener;
        this.config = cfg;
        this.effects = new EQConfig();
        this.volume = new PreampConfig();

        // applyConfig runs before initDevice, so the global settings are already in place when the
        // device is initialized.
        this.timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (streamHandle != 0) {
                    int p = computeBufferPercent();
                    // With bufferThreshold 10: a tick at 5% records the time, later ticks still
                    // below 10% call handleBufferStall, and a tick at 10% or more clears the
                    // timer.
                    if (p < bufferThreshold && lastBufferTime == -1) // started now
                        lastBufferTime = System.currentTimeMillis();
                    else if (p < bufferThreshold && lastBufferTime > 0) // checking the buffer
                        handleBufferStall();
                    else if (p >= bufferThreshold) // buffer recovered
                        lastBufferTime = -1;

                    // Reported on every tick while a stream exists, independent of the throttled
                    // onBuffering.
                    if (listener != null)
                        listener.onBufferStatus(p);
                }
            }
        }, 0, 500);

        applyConfig();
        initDevice();
    }

    /**
     * Builds the format name for StreamInfo; any unlisted type yields an empty string.
     */
    private String formatForType(int ctype){
        if(ctype == BASS.BASS_CTYPE_STREAM_OGG || ctype == 0x10901 /* OGG FLAC */) return "ogg";
        if(ctype == BASS.BASS_CTYPE_STREAM_MP3) return "mp3";
        if(ctype == 0x10900 /* FLAC */) return "flac";
        if(ctype == 0x10b00 /* AAC */) return "aac";
        return "";
    }

    private void initDevice()
    {
        // Device -1 is the default output; the native rate is tried first and config.freq second.
        // If both fail the method returns before loading plugins or creating progressRunnable.
        int sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
        // Try to init device at the native output sample rate
        if (!BASS.BASS_Init(-1, sampleRate, 0)) {
            // Try to init device at the configured fallback sampling rate
            log("Can't initialize device with " + sampleRate + " rate " + BASS.BASS_ErrorGetCode());
            if (!BASS.BASS_Init(-1, config.freq, 0)) {
                log("Can't initialize device with 44100 rate " + BASS.BASS_ErrorGetCode());
                if (listener != null)
                    listener.onError(BASS.BASS_ErrorGetCode());
                return;
            }
        }
        log("initBass " + sampleRate + " " + BASS.BASS_GetConfig(BASS.BASS_CONFIG_FLOATDSP) + " " + BASS.BASS_GetConfig(BASS.BASS_CONFIG_FLOAT));

        loadPlugins();

        log("BASS_GetVersion " + BASS.BASS_GetVersion());
        log("BASS_FX_GetVersion " + BASS_FX.BASS_FX_GetVersion());

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Each poll clears the stall timer, so stall timing keeps restarting while the
                // initial buffer fills.
                lastBufferTime = -1;

                int p = computeBufferPercent();

                // Proceeds once the buffer is at 100% or BASS reports the download connection
                // closed, which covers a short file downloaded in full before the buffer report
                // reaches 100.
                if (isBufferFull(p) || BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_CONNECTED) == 0) {
                    // Syncs are attached only once the stream is ready, so metadata and end events
                    // never arrive before onStartPlayback.
                    BASS.BASS_ChannelSetSync(streamHandle, BASS.BASS_SYNC_META, 0, metadataSync, 0);
                    BASS.BASS_ChannelSetSync(streamHandle, BASS.BASS_SYNC_OGG_CHANGE, 0, metadataSync, 0);
                    BASS.BASS_ChannelSetSync(streamHandle, BASS.BASS_SYNC_END, 0, endSync, 0);

                    FloatValue bitrate = new FloatValue();
                    BASS_CHANNELINFO info = new BASS_CHANNELINFO();
                    BASS.BASS_ChannelGetAttribute(streamHandle, BASS.BASS_ATTRIB_BITRATE, bitrate);
                    BASS.BASS_ChannelGetInfo(streamHandle, info);

                    // at this point we can print the stream information about the stream.
                    log("Stream filename " + info.filename);
                    log("Stream chans " + info.chans);
                    log("Stream ctype " + info.ctype + " - " + formatForType(info.ctype));
                    log("Stream freq " + info.freq);
                    log("Stream flags " + info.flags);
                    log("Stream origres " + info.origres);
                    log("Stream plugin " + info.plugin);
                    log("Stream sample " + info.sample);

                    // onInitCompleted fires before the channel starts, giving the listener a
                    // chance to act on the handle first.
                    if (listener != null)
                        listener.onInitCompleted(streamHandle);

                    BASS.BASS_ChannelStart(streamHandle);
                    if (listener != null)
                        listener.onStartPlayback(new StreamInfo(streamHandle, info.filename, formatForType(info.ctype), bitrate.value, info.freq));

                    // Reads the current tags once directly, because the syncs fire only on later
                    // changes.
                    updateMetadata();

                } else {
                    // Buffering is reported only on jumps of more than 15 points: from 0, a 16%
                    // poll is reported, then nothing until above 31%.
                    if (listener != null && p > (bufferPercent + 15)) {
                        bufferPercent = p;
                        listener.onBuffering(p);
                    }
                    // Re-posts itself every 100 ms until ready; stopStream removes any pending
                    // post.
                    handler.postDelayed(this, 100);
                }
            }
        };
    }

    /**
     * Binds the preamp and EQ to the new handle; called on the connect thread before polling
     * starts.
     */
    private void attachControls(){
        volume.initPreamp(streamHandle);
        effects.initEQ(streamHandle);
    }

    private void loadPlugins(){
        File cdir = new File(pluginDir);
        String[] files = cdir.list();
        for (String file : files) {
            log("load plugin " + file);
            BASS.BASS_PluginLoad(pluginDir + "/" + file, 0);
        }
    }

    public PreampConfig getVolume() {
        return volume;
    }

    /**
     * The proxy setting is global and applies to the connection opened next. The old stream is
     * faded out and streamHandle cleared before the new thread starts, because opening the URL
     * waits on the network.
     */
    public void play(String fileName, String proxy) {

        log("play " + fileName);

        BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_PROXY, proxy);

        stopPlayback(true);
        new Thread(new ConnectTask(fileName)).start();
    }

    /**
     * Stream, effects and timer are torn down before BASS and its plugins are freed, and the
     * listener is told last; the timer cannot run again afterwards.
     */
    public void release(){
        log("release");

        stopPlayback(false);
        effects.release();
        volume.release();

        timer.cancel();

        BASS.BASS_Free();
        BASS.BASS_PluginFree(0); // free all plugins

        if (listener != null)
            listener.onReleased();
    }

    /**
     * Effect ids are EQConfig's EQ_PARAM_* codes.
     */
    public void applyEffect(int effect, float value) {
        // Named parameters go to the preamp or the effects; any other id is treated as an EQ band
        // and its value scaled by 15, so 0.5 becomes 7.5.
        if(effect == EQConfig.EQ_PARAM_PREAMP) {
            volume.updatePreAmp(value);
        } else if (effect == EQConfig.EQ_PARAM_BANDWIDTH) {
            effects.updateEQBandwidth(value);
        } else if (effect == EQConfig.EQ_PARAM_VOLUME) {
            effects.updateEQVolume(value);
        } else if (effect == EQConfig.EQ_PARAM_BALANCE) {
            effects.updateBalance(value);
        } else if (effect == EQConfig.EQ_PARAM_LOWSHELF) {
            effects.updateLowShelf(value);
        } else if (effect == EQConfig.EQ_PARAM_HIGHSHELF) {
            effects.updateHighShelf(value);
        } else {
            effects.updateEQBand(effect, value * 15);
        }
    }

    public void setVolumeSlide(float value) {
        // Slides the stream volume to the given level over 300 ms.
        BASS.BASS_ChannelSlideAttribute(streamHandle, BASS.BASS_ATTRIB_VOL, value, 300);
    }

    /**
     * Only fades the DSP volume to 0 over fadeOut ms; the channel keeps running and streamHandle
     * is kept, and a fadeOut of 0 or less does nothing.
     */
    public void pauseWithFade(int fadeOut) {

        int stream = streamHandle;

        log("Stop stream " + stream);

        if (fadeOut > 0) {
            boolean success = BASS.BASS_ChannelSlideAttribute(stream, BASS.BASS_ATTRIB_VOLDSP, 0, fadeOut);
            if (!success) {
                log("BASS_ChannelSlideAttribute failed");
           }
        }

    }

    public void stopStream(int fadeOut) {

        int stream = streamHandle;

        if (stream == 0)
            return;

        log("Stop stream " + stream);

        // Sliding the volume to -1 makes BASS stop the channel when the slide ends, and AUTOFREE
        // from creation then frees the stream; if the slide cannot start, the stream is freed at
        // once.
        if (fadeOut > 0) {
            boolean success = BASS.BASS_ChannelSlideAttribute(stream, BASS.BASS_ATTRIB_VOL, -1, fadeOut);
            if (!success) {
                log("BASS_ChannelSlideAttribute failed");
                BASS.BASS_StreamFree(stream);
            }
        } else {
            BASS.BASS_ChannelStop(stream);
            BASS.BASS_StreamFree(stream);
        }

        // A buffer poll still due for this stream ends with it.
        handler.removeCallbacks(progressRunnable);
        // Cleared at once even while a fade is still running, so the fading stream is no longer
        // tracked.
        streamHandle = 0;
        if (listener != null)
            listener.onStopPlayback();
    }

    public void stopPlayback(boolean fade) {
        // A fade uses config.fadeDuration milliseconds; otherwise the stream stops immediately.
        stopStream(fade ? config.fadeDuration : 0);
    }

    private boolean isBufferFull(int p) {
        return p > 99;
    }

    /**
     * Called on the main thread at start and on the BASS callback thread for tag changes.
     */
    private void updateMetadata() {
        BASS_CHANNELINFO info = new BASS_CHANNELINFO();
        BASS.BASS_ChannelGetInfo(streamHandle, info);

        String meta = (String) BASS.BASS_ChannelGetTags(streamHandle, BASS.BASS_TAG_META);
        if (meta != null) // got Shoutcast metadata
        {
            meta = MetadataUtils.normalize(meta);
            // For "StreamTitle='Artist - Song';" the value starts 13 characters after the match,
            // past the opening prefix, and ends at "';" or, if that is absent, at the end of the
            // text. Metadata without StreamTitle sends no event.
            int a = meta.indexOf("StreamTitle='");
            if (a >= 0) {
                int b = meta.indexOf("';", a + 13);
                if (b == -1) b = meta.length();

                String track = "";
                String artist = meta.substring(a + 13, b);
                // Text before the first " - " is the artist and text after it the track; a title
                // without " - " is passed whole as the artist.
                if (artist.indexOf(" - ", 0) != -1) {
                    track = artist.substring(artist.indexOf(" - ", 0) + 3, artist.length());
                    artist = artist.substring(0, artist.indexOf(" - ", 0));
                }
                if (listener != null)
                    listener.onMetaInfo(artist, track);
            }
        } else {
            String[] tags = (String[]) BASS.BASS_ChannelGetTags(streamHandle, BASS.BASS_TAG_OGG);
            if (tags != null) {
                String artist = null;
                String track = null;
                // Prefixes match case-insensitively and a later tag overwrites an earlier one of
                // the same kind.
                for (String tag : tags) {
                    String temp = MetadataUtils.normalize(tag);
                    if (temp.regionMatches(true, 0, "artist=", 0, 7)) {
                        artist = temp.substring(7);
                    } else if (temp.regionMatches(true, 0, "title=", 0, 6)) {
                        track = temp.substring(6);
                    }
                }
                // A title without an artist is sent as the artist with an empty track; an artist
                // without a title sends nothing.
                if (track != null) {
                    if (artist != null) {
                        if (listener != null)
                            listener.onMetaInfo(artist, track);
                    }
                    else {
                        if (listener != null)
                            listener.onMetaInfo(track, "");
                    }
                }
            } else {
                // No tags of either kind clears the listener's metadata with two empty strings.
                if (listener != null)
                    listener.onMetaInfo("", "");
            }
        }
    }

    private void handleBufferStall() {
        // With stuckBufferTimeout 5000 and ticks every 500 ms, the error fires on the first tick
        // at least 5000 ms after the low fill was first seen; the error code is whatever BASS last
        // reported.
        long bufferElapsed = System.currentTimeMillis() - lastBufferTime;
        long maxBufferInterval = getConfig().stuckBufferTimeout;
        // The buffer poll on the main thread may have reset the start time since it was read.
        if (lastBufferTime > 0 && bufferElapsed >= maxBufferInterval) { // buffer stuck too long - consider it as a disconnect
            lastBufferTime = -1;
            if (listener != null)
                listener.onError(BASS.BASS_ErrorGetCode());
        } else
            log("Buffer stuck for " + bufferElapsed);
    }

    private int computeBufferPercent() {
        if (streamHandle == 0)
            return 0;

        // For example 48000 buffered bytes of 96000 give 50; multiplying as long keeps large byte
        // counts from overflowing before the division.
        long progress = BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_BUFFER); // buffered amount
        long length = BASS.BASS_StreamGetFilePosition(streamHandle, BASS.BASS_FILEPOS_END); // stream length

        return (int) (progress * 100L / length);
    }

    /**
     * Runs one connection attempt off the calling thread; a newer task makes any older one discard
     * its stream.
     */
    private class ConnectTask implements Runnable {

        String url;

        private ConnectTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            bufferPercent = 0;
            int handle = 0;
            int newConnId = 0;

            // Incremented under the lock so each task gets its own id and a later play()
            // supersedes earlier ones.
            synchronized (connectLock) {
                newConnId = connectionId + 1;
                connectionId = newConnId; // set connection id
            }

            log("connecting...");
            if (listener != null)
                listener.onStartConnecting();

            // BLOCK downloads in small chunks rather than the whole file, STATUS routes status
            // text to downloadProc, and AUTOFREE frees the stream once stopped; the connection id
            // travels as the user value.
            handle = BASS.BASS_StreamCreateURL(url, 0, BASS.BASS_STREAM_BLOCK | BASS.BASS_STREAM_STATUS | BASS.BASS_STREAM_AUTOFREE, downloadProc, newConnId);

            synchronized (connectLock) {
                // Another play() started while this one was connecting, so this handle is freed
                // instead of replacing the newer one.
                if (newConnId != connectionId) {
                    // a newer connection has been started, drop this stream
                    if (handle != 0) {
                        log("Stop conflict stream " + handle);
                        boolean success = BASS.BASS_StreamFree(handle);
                        if (!success) {
                            log("BASS_StreamFree failed");
                        }
                    }
                    return;
                } else {
                    streamHandle = handle; // set stream handle
                    log("New stream " + streamHandle);
                }
            }

            if (streamHandle == 0) { // Error creating the stream
                log("Can't play the stream " + BASS.BASS_ErrorGetCode());
                if (listener != null)
                    listener.onError(BASS.BASS_ErrorGetCode());
            } else {
                attachControls();
                // Hands over to progressRunnable on the main thread, which waits for the buffer
                // before starting playback.
                handler.postDelayed(progressRunnable, 100);
            }
        }
    }

    public void applyConfig() {
        // Playlist URLs are processed when a stream is created, and the prebuffer amount is set to
        // 0.
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PLAYLIST, 1);
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_PREBUF, 0);

        // The user agent is overridden only when the configured value is not blank.
        if (!config.netAgent.isBlank())
            BASS.BASS_SetConfigPtr(BASS.BASS_CONFIG_NET_AGENT, config.netAgent);

        BASS.BASS_SetConfig(BASS.BASS_CONFIG_NET_BUFFER, config.netBuffer);
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_DEV_BUFFER, config.devBuffer);

        BASS.BASS_SetConfig(BASS.BASS_CONFIG_BUFFER, config.playBuffer);

        BASS.BASS_SetConfig(BASS.BASS_CONFIG_DEV_PERIOD, 20);
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_UPDATETHREADS, 2);
        // 10000 is full global stream volume, so per-stream attributes alone set the level.
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_GVOL_STREAM, 10000);

        // Floating-point DSP and sample data are enabled, and sample-rate conversion quality is
        // set to 2.
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_FLOATDSP, 1);
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_FLOAT, 1);
        BASS.BASS_SetConfig(BASS.BASS_CONFIG_SRC, 2);
    }

    public BASSConfig getConfig() {
        return config;
    }

    public EQConfig getEffects() {
        return effects;
    }
}
