/*
 * Stand-in for the native BASS audio library (un4seen), written from this app's callers; it loads
 * no native code. Only the members the app uses exist. Constant values are the real BASS ones.
 *
 * What it really does:
 *  - BASS_StreamCreateURL opens the URL over HTTP with java.net.HttpURLConnection (through the
 *    BASS_CONFIG_NET_PROXY "[user:pass@]host:port" proxy if set, with the BASS_CONFIG_NET_AGENT user
 *    agent, sending "Icy-MetaData: 1"), follows .m3u/.pls playlists when BASS_CONFIG_NET_PLAYLIST is
 *    set, reports the response headers to the DOWNLOADPROC (BASS_STREAM_STATUS), then downloads on a
 *    daemon thread: ICY metadata blocks are stripped from the audio, the newest one is returned by
 *    BASS_ChannelGetTags(BASS_TAG_META) and fires BASS_SYNC_META syncs when it changes.
 *  - The download buffer is BASS_CONFIG_NET_BUFFER ms long at the stream's icy-br bitrate (128 kbps
 *    if unknown); downloading pauses while it is full, as in BASS.
 *  - Errors come back the way BASS reports them: 0 / false / -1 plus a per-thread BASS_ErrorGetCode().
 *
 * What it fakes:
 *  - No decoding and no sound device. The "output" consumes buffered bytes at the stream's bitrate in
 *    real time once BASS_ChannelStart was called, so a stalled server drains the buffer
 *    (BASS_ACTIVE_STALLED). BASS_ChannelGetData has no samples and fails with BASS_ERROR_NOTAVAIL.
 *  - The format is taken from the Content-Type header, not from the data; freq is 44100, chans 2.
 *  - BASS_SYNC_END fires when the server has closed the stream and the channel has been started
 *    (real BASS waits until the buffered audio has played); an AUTOFREE stream is freed once the
 *    buffered bytes are consumed after that. BASS_SYNC_OGG_CHANGE is kept but never fired.
 *  - Effects do no DSP: they only keep the parameters set on them (per lBand for the peaking EQ),
 *    so they can be read back. Plugins are only counted. Attribute slides are linear, on a timer.
 *  - Shoutcast v1 "ICY 200 OK" status lines are not understood by HttpURLConnection (BASS_ERROR_FILEOPEN).
 */
package com.un4seen.bass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BASS {
    public static final int BASS_CONFIG_BUFFER = 0, BASS_CONFIG_GVOL_STREAM = 5, BASS_CONFIG_FLOATDSP = 9,
            BASS_CONFIG_NET_BUFFER = 12, BASS_CONFIG_NET_PREBUF = 15, BASS_CONFIG_NET_AGENT = 16,
            BASS_CONFIG_NET_PROXY = 17, BASS_CONFIG_NET_PLAYLIST = 21, BASS_CONFIG_UPDATETHREADS = 24,
            BASS_CONFIG_DEV_BUFFER = 27, BASS_CONFIG_SRC = 43, BASS_CONFIG_DEV_PERIOD = 53, BASS_CONFIG_FLOAT = 54;
    public static final int BASS_STREAM_AUTOFREE = 0x40000, BASS_STREAM_BLOCK = 0x100000, BASS_STREAM_STATUS = 0x800000;
    public static final int BASS_FILEPOS_END = 2, BASS_FILEPOS_CONNECTED = 4, BASS_FILEPOS_BUFFER = 5;
    public static final int BASS_SYNC_END = 2, BASS_SYNC_META = 4, BASS_SYNC_OGG_CHANGE = 12;
    public static final int BASS_ATTRIB_VOL = 2, BASS_ATTRIB_PAN = 3, BASS_ATTRIB_BITRATE = 12, BASS_ATTRIB_VOLDSP = 19;
    public static final int BASS_TAG_OGG = 2, BASS_TAG_META = 5;
    public static final int BASS_CTYPE_STREAM_OGG = 0x10002, BASS_CTYPE_STREAM_MP3 = 0x10005;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_DATA_FFT8192 = 0x80000005;

    // Real BASS error codes (kept private: the app only reads them back as numbers).
    private static final int OK = 0, ERROR_FILEOPEN = 2, ERROR_HANDLE = 5, ERROR_INIT = 8, ERROR_ILLTYPE = 19,
            ERROR_ILLPARAM = 20, ERROR_NOTAVAIL = 37, ERROR_TIMEOUT = 40, ERROR_FILEFORM = 41;
    private static final int ACTIVE_STOPPED = 0, ACTIVE_STALLED = 2;
    private static final int CTYPE_FLAC = 0x10900, CTYPE_AAC = 0x10b00;
    private static final int TIMEOUT_MS = 5000;

    public static class BASS_CHANNELINFO {
        public int freq, chans, flags, ctype, origres, plugin, sample;
        public String filename;
    }

    public static class FloatValue {
        public float value;
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    public interface DOWNLOADPROC {
        void DOWNLOADPROC(ByteBuffer buffer, int length, Object user);
    }

    private static final class Sync {
        final int handle, type; final SYNCPROC proc; final Object user;
        Sync(int handle, int type, SYNCPROC proc, Object user) { this.handle = handle; this.type = type; this.proc = proc; this.user = user; }
    }

    private static final class Slide {
        final float from, to; final long start = System.nanoTime(); final int ms;
        Slide(float from, float to, int ms) { this.from = from; this.to = to; this.ms = ms; }
        float now() { return from + (to - from) * Math.min(1f, (System.nanoTime() - start) / 1e6f / ms); }
    }

    private static final class Fx {
        final int channel, type;
        final Map<Integer, Map<String, Object>> params = new ConcurrentHashMap<>(); // keyed by lBand (0 if none)
        Fx(int channel, int type) { this.channel = channel; this.type = type; }
    }

    /** One URL stream. Buffer fields are guarded by the object's monitor. */
    private static final class Stream {
        final int handle, flags, ctype, kbps; final long bufSize; final String url;
        final HttpURLConnection conn; final InputStream in; final DOWNLOADPROC proc; final Object user;
        final List<Sync> syncs = new CopyOnWriteArrayList<>();
        final Map<Integer, Float> attribs = new ConcurrentHashMap<>();
        final Map<Integer, Slide> slides = new ConcurrentHashMap<>();
        double buffered; long tick = System.nanoTime();
        boolean started, connected = true;
        volatile boolean stopped;
        volatile String meta;

        Stream(int handle, String url, int flags, int ctype, int kbps, HttpURLConnection conn, InputStream in,
               DOWNLOADPROC proc, Object user) {
            this.handle = handle; this.url = url; this.flags = flags; this.ctype = ctype; this.kbps = kbps;
            this.conn = conn; this.in = in; this.proc = proc; this.user = user;
            bufSize = Math.max(1L, (long) config.get(BASS_CONFIG_NET_BUFFER) * kbps / 8);
        }

        double bytesPerSec() { return kbps * 125.0; }

        /** Consumes what the stand-in output has played since the last call (caller holds the lock). */
        void drain() {
            long now = System.nanoTime();
            if (started && !stopped) buffered = Math.max(0, buffered - (now - tick) / 1e9 * bytesPerSec());
            tick = now;
        }
    }

    private static final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> OK);
    private static final AtomicInteger nextHandle = new AtomicInteger(0x10000);
    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final Map<Integer, Fx> fxs = new ConcurrentHashMap<>();
    private static final Map<Integer, String> plugins = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> config = new ConcurrentHashMap<>(Map.of( // BASS defaults
            BASS_CONFIG_BUFFER, 500, BASS_CONFIG_GVOL_STREAM, 10000, BASS_CONFIG_FLOATDSP, 0, BASS_CONFIG_NET_BUFFER, 5000,
            BASS_CONFIG_NET_PREBUF, 75, BASS_CONFIG_NET_PLAYLIST, 0, BASS_CONFIG_UPDATETHREADS, 1, BASS_CONFIG_SRC, 1,
            BASS_CONFIG_FLOAT, 1));
    private static final Map<Integer, Object> configPtr = new ConcurrentHashMap<>();
    private static volatile boolean initialized;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "BASS-timer");
        t.setDaemon(true);
        return t;
    });

    private static boolean ok() { error.set(OK); return true; }
    private static boolean fail(int code) { error.set(code); return false; }

    private static Stream stream(int handle) {
        Stream s = streams.get(handle);
        if (s == null) error.set(ERROR_HANDLE);
        return s;
    }

    private static void safely(Runnable r) {
        try { r.run(); } catch (RuntimeException e) { e.printStackTrace(); } // a native library cannot rethrow
    }

    // ---- library ----

    public static boolean BASS_Init(int device, int freq, int flags) { initialized = true; return ok(); }

    public static boolean BASS_Free() {
        if (!initialized) return fail(ERROR_INIT);
        for (Stream s : streams.values()) free(s);
        initialized = false;
        return ok();
    }

    public static int BASS_ErrorGetCode() { return error.get(); }

    /**
     * A fixed number; real BASS reports the version of the loaded library.
     */
    public static int BASS_GetVersion() { ok(); return 0x02041100; }

    /**
     * Any option is stored unchecked and becomes readable; real BASS fails with BASS_ERROR_ILLTYPE
     * for an unknown option.
     */
    public static boolean BASS_SetConfig(int option, int value) { config.put(option, value); return ok(); }

    public static int BASS_GetConfig(int option) {
        // Only the defaults above and options set earlier are known; real BASS also answers
        // others, such as BASS_CONFIG_DEV_BUFFER, with no prior set.
        Integer v = config.get(option);
        if (v == null) { fail(ERROR_ILLTYPE); return -1; }
        ok();
        return v;
    }

    public static boolean BASS_SetConfigPtr(int option, Object value) {
        // Any option is accepted without a check, where real BASS rejects an unknown one with
        // BASS_ERROR_ILLTYPE.
        if (value == null) configPtr.remove(option); else configPtr.put(option, value);
        return ok();
    }

    public static int BASS_PluginLoad(String file, int flags) {
        // Never fails, even for a missing file; real BASS loads the library and reports
        // BASS_ERROR_FILEOPEN or BASS_ERROR_FILEFORM when it can't.
        int h = nextHandle.incrementAndGet();
        plugins.put(h, String.valueOf(file));
        ok();
        return h;
    }

    public static boolean BASS_PluginFree(int handle) {
        if (handle == 0) plugins.clear();
        else if (plugins.remove(handle) == null) return fail(ERROR_HANDLE);
        return ok();
    }

    // ---- streams ----

    public static int BASS_StreamCreateURL(String url, int offset, int flags, DOWNLOADPROC proc, Object user) {
        if (!initialized) { fail(ERROR_INIT); return 0; }
        int code = OK;
        for (int depth = 0; depth < 4 && url != null; depth++) {
            HttpURLConnection conn = null;
            try {
                conn = open(url, offset);
                int status = conn.getResponseCode();
                if (status < 200 || status > 299) { code = ERROR_FILEOPEN; break; }
                String type = conn.getContentType() == null ? "" : conn.getContentType().toLowerCase();
                boolean playlist = type.contains("mpegurl") || type.contains("scpls") || type.contains("pls+xml");
                if (playlist && config.get(BASS_CONFIG_NET_PLAYLIST) != 0) {
                    url = firstUrlIn(conn.getInputStream());
                    code = ERROR_FILEFORM; // if the playlist had no stream URL
                    continue;
                }
                if (playlist || type.startsWith("text/") || type.contains("html") || type.contains("json") || type.contains("xml")) {
                    code = ERROR_FILEFORM;
                    break;
                }
                InputStream in = conn.getInputStream();
                if ((flags & BASS_STREAM_STATUS) != 0 && proc != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; conn.getHeaderField(i) != null; i++) {
                        String key = conn.getHeaderFieldKey(i);
                        sb.append(key == null ? "" : key + ": ").append(conn.getHeaderField(i)).append('\0');
                    }
                    ByteBuffer b = ByteBuffer.wrap(sb.toString().getBytes(StandardCharsets.UTF_8));
                    safely(() -> proc.DOWNLOADPROC(b, 0, user));
                }
                Stream s = new Stream(nextHandle.incrementAndGet(), url, flags, ctypeOf(type),
                        leadingInt(conn.getHeaderField("icy-br"), 128), conn, in, proc, user);
                if (!initialized) { code = ERROR_INIT; break; } // BASS_Free was called meanwhile
                streams.put(s.handle, s);
                int metaint = leadingInt(conn.getHeaderField("icy-metaint"), 0);
                Thread t = new Thread(() -> download(s, metaint), "BASS-download-" + s.handle);
                t.setDaemon(true);
                t.start();
                conn = null;
                ok();
                return s.handle;
            } catch (SocketTimeoutException e) {
                code = ERROR_TIMEOUT;
                break;
            } catch (IOException | IllegalArgumentException e) { // refused, unknown host, bad URL or proxy
                code = ERROR_FILEOPEN;
                break;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        fail(code == OK ? ERROR_FILEOPEN : code);
        return 0;
    }

    private static HttpURLConnection open(String url, int offset) throws IOException {
        URL u = new URL(url);
        if (!u.getProtocol().equals("http") && !u.getProtocol().equals("https")) throw new IOException("not http");
        Proxy proxy = Proxy.NO_PROXY;
        String auth = null;
        Object p = configPtr.get(BASS_CONFIG_NET_PROXY);
        if (p != null && !p.toString().isEmpty()) {
            String hp = p.toString();
            int at = hp.lastIndexOf('@');
            if (at >= 0) { auth = hp.substring(0, at); hp = hp.substring(at + 1); }
            int colon = hp.lastIndexOf(':');
            String host = colon < 0 ? hp : hp.substring(0, colon);
            int port = colon < 0 ? 80 : Integer.parseInt(hp.substring(colon + 1).trim()); // bad port: IllegalArgument
            proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
        }
        HttpURLConnection c = (HttpURLConnection) u.openConnection(proxy);
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS); // cannot be changed after connecting; download() retries on timeouts
        Object agent = configPtr.get(BASS_CONFIG_NET_AGENT);
        c.setRequestProperty("User-Agent", agent != null ? agent.toString() : "BASS/2.4");
        c.setRequestProperty("Icy-MetaData", "1");
        if (auth != null)
            c.setRequestProperty("Proxy-Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        if (offset > 0) c.setRequestProperty("Range", "bytes=" + offset + "-");
        return c;
    }

    /** First http(s) URL of an .m3u or .pls playlist, or null. */
    private static String firstUrlIn(InputStream in) throws IOException {
        byte[] body = in.readNBytes(65536);
        Matcher m = Pattern.compile("^(?:File\\d+=)?\\s*(https?://\\S+)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE)
                .matcher(new String(body, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    private static int ctypeOf(String type) {
        if (type.contains("flac")) return CTYPE_FLAC;
        if (type.contains("ogg")) return BASS_CTYPE_STREAM_OGG;
        if (type.contains("aac") || type.contains("mp4")) return CTYPE_AAC;
        return BASS_CTYPE_STREAM_MP3; // audio/mpeg, and unknown types (BASS would sniff the data)
    }

    private static int leadingInt(String s, int dflt) {
        Matcher m = Pattern.compile("^\\s*(\\d+)").matcher(s == null ? "" : s);
        int v = m.find() ? Integer.parseInt(m.group(1)) : 0;
        return v > 0 ? v : dflt;
    }

    /** Download thread: strips ICY metadata, fills the buffer, then handles the end of the stream. */
    private static void download(Stream s, int metaint) {
        byte[] buf = new byte[8192];
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        int audioLeft = metaint, metaLeft = -1; // metaLeft: -1 in audio, 0 length byte next, >0 text bytes left
        try {
            while (!s.stopped) {
                int n;
                try {
                    n = s.in.read(buf);
                } catch (SocketTimeoutException e) {
                    continue; // server is stalled: keep waiting, like BASS (no read timeout)
                }
                if (n < 0) break;
                for (int i = 0; i < n; ) {
                    if (metaint == 0 || metaLeft < 0) {
                        int len = metaint == 0 ? n - i : Math.min(audioLeft, n - i);
                        addAudio(s, Arrays.copyOfRange(buf, i, i + len));
                        i += len;
                        if (metaint != 0 && (audioLeft -= len) == 0) metaLeft = 0;
                    } else if (metaLeft == 0) {
                        metaLeft = (buf[i++] & 0xff) * 16;
                        if (metaLeft == 0) { metaLeft = -1; audioLeft = metaint; }
                    } else {
                        int len = Math.min(metaLeft, n - i);
                        meta.write(buf, i, len);
                        i += len;
                        if ((metaLeft -= len) == 0) {
                            setMeta(s, meta.toByteArray());
                            meta.reset();
                            metaLeft = -1;
                            audioLeft = metaint;
                        }
                    }
                }
                synchronized (s) { // the download buffer is full: wait until the output has made room
                    s.drain();
                    while (s.buffered >= s.bufSize && !s.stopped) {
                        s.wait(s.started ? Math.max(5, (long) ((s.buffered - s.bufSize + 1) * 1000 / s.bytesPerSec())) : 0);
                        s.drain();
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // connection lost or closed by BASS_ChannelStop / BASS_StreamFree: the stream ends here
        }
        s.conn.disconnect();
        synchronized (s) { s.connected = false; s.notifyAll(); }
        if (s.proc != null && !s.stopped) safely(() -> s.proc.DOWNLOADPROC(null, 0, s.user));
        try {
            synchronized (s) { while (!s.started && !s.stopped) s.wait(); }
            if (s.stopped) return;
            fire(s, BASS_SYNC_END);
            synchronized (s) {
                s.drain();
                while (s.buffered > 0 && !s.stopped) {
                    s.wait(Math.max(5, (long) (s.buffered * 1000 / s.bytesPerSec())));
                    s.drain();
                }
            }
            if (!s.stopped && (s.flags & BASS_STREAM_AUTOFREE) != 0) free(s); // playback ended
        } catch (InterruptedException ignored) {
        }
    }

    private static void addAudio(Stream s, byte[] data) {
        synchronized (s) {
            s.drain();
            s.buffered += data.length;
        }
        if (s.proc != null) safely(() -> s.proc.DOWNLOADPROC(ByteBuffer.wrap(data), data.length, s.user));
    }

    private static void setMeta(Stream s, byte[] raw) {
        int end = 0;
        while (end < raw.length && raw[end] != 0) end++;
        ByteBuffer bytes = ByteBuffer.wrap(raw, 0, end);
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().decode(bytes).toString();
        } catch (CharacterCodingException e) {
            text = new String(raw, 0, end, StandardCharsets.ISO_8859_1);
        }
        if (text.isEmpty() || text.equals(s.meta)) return;
        s.meta = text;
        fire(s, BASS_SYNC_META);
    }

    private static void fire(Stream s, int type) {
        for (Sync y : s.syncs)
            if (y.type == type) safely(() -> y.proc.SYNCPROC(y.handle, s.handle, 0, y.user));
    }

    private static void stop(Stream s) {
        synchronized (s) {
            s.drain();
            s.stopped = true;
            s.notifyAll();
        }
        // disconnect() can wait for a read in progress to return, so it must not block the caller
        Thread t = new Thread(s.conn::disconnect, "BASS-close-" + s.handle);
        t.setDaemon(true);
        t.start();
    }

    private static void free(Stream s) {
        if (streams.remove(s.handle, s)) {
            stop(s);
            fxs.values().removeIf(fx -> fx.channel == s.handle);
        }
    }

    public static boolean BASS_StreamFree(int handle) {
        Stream s = stream(handle);
        if (s == null) return false;
        free(s);
        return ok();
    }

    public static long BASS_StreamGetFilePosition(int handle, int mode) {
        Stream s = stream(handle);
        if (s == null) return -1;
        synchronized (s) {
            s.drain();
            switch (mode) {
                case BASS_FILEPOS_BUFFER: ok(); return Math.min((long) s.buffered, s.bufSize);
                case BASS_FILEPOS_END: ok(); return s.bufSize;
                case BASS_FILEPOS_CONNECTED: ok(); return s.connected && !s.stopped ? 1 : 0;
                // Other modes, such as BASS_FILEPOS_CURRENT and BASS_FILEPOS_DOWNLOAD, fail here,
                // though real BASS answers them.
                default: fail(ERROR_ILLTYPE); return -1;
            }
        }
    }

    // ---- channels ----

    public static int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        // param is ignored and any type is accepted, but only BASS_SYNC_END and BASS_SYNC_META
        // ever fire; real BASS also has other types, such as position syncs that use param.
        Stream s = stream(handle);
        if (s == null) return 0;
        if (proc == null) { fail(ERROR_ILLPARAM); return 0; }
        Sync y = new Sync(nextHandle.incrementAndGet(), type, proc, user);
        s.syncs.add(y);
        ok();
        return y.handle;
    }

    public static boolean BASS_ChannelStart(int handle) {
        Stream s = stream(handle);
        if (s == null) return false;
        synchronized (s) {
            s.drain();
            s.started = true;
            s.stopped = false;
            s.notifyAll();
        }
        return ok();
    }

    /** Stops playback and the download; an AUTOFREE stream is freed, as in BASS. */
    public static boolean BASS_ChannelStop(int handle) {
        Stream s = stream(handle);
        if (s == null) return false;
        if ((s.flags & BASS_STREAM_AUTOFREE) != 0) free(s); else stop(s);
        return ok();
    }

    public static int BASS_ChannelIsActive(int handle) {
        Stream s = stream(handle);
        if (s == null) return ACTIVE_STOPPED;
        ok();
        synchronized (s) {
            s.drain();
            if (!s.started || s.stopped) return ACTIVE_STOPPED;
            if (s.buffered > 0) return BASS_ACTIVE_PLAYING;
            return s.connected ? ACTIVE_STALLED : ACTIVE_STOPPED;
        }
    }

    public static boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        Stream s = stream(handle);
        if (s == null) return false;
        if (info == null) return fail(ERROR_ILLPARAM);
        info.freq = 44100;
        info.chans = 2;
        info.flags = s.flags;
        info.ctype = s.ctype;
        info.origres = 0;
        info.plugin = 0;
        info.sample = 0;
        info.filename = s.url;
        return ok();
    }

    /** BASS_TAG_META gives the newest ICY metadata String; Ogg comments (String[]) are never available. */
    public static Object BASS_ChannelGetTags(int handle, int tags) {
        Stream s = stream(handle);
        if (s == null) return null;
        String meta = s.meta;
        if (tags == BASS_TAG_META && meta != null) { ok(); return meta; }
        fail(ERROR_NOTAVAIL);
        return null;
    }

    public static boolean BASS_ChannelGetAttribute(int handle, int attrib, FloatValue value) {
        Stream s = stream(handle);
        if (s == null) return false;
        if (value == null) return fail(ERROR_ILLPARAM);
        Slide slide = s.slides.get(attrib);
        Float v = attrib == BASS_ATTRIB_BITRATE ? Float.valueOf(s.kbps)
                : slide != null ? Float.valueOf(slide.now()) : s.attribs.get(attrib);
        if (v == null) v = defaultAttrib(attrib);
        if (v == null) return fail(ERROR_ILLTYPE);
        value.value = v;
        return ok();
    }

    private static Float defaultAttrib(int attrib) {
        switch (attrib) {
            case BASS_ATTRIB_VOL: case BASS_ATTRIB_VOLDSP: return 1f;
            case BASS_ATTRIB_PAN: return 0f;
            case 1 /* BASS_ATTRIB_FREQ */: return 44100f;
            default: return null;
        }
    }

    public static boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Stream s = stream(handle);
        if (s == null) return false;
        if (attrib == BASS_ATTRIB_BITRATE) return fail(ERROR_ILLTYPE); // read-only
        s.slides.remove(attrib);
        // Any attribute and value is kept without a check; real BASS rejects unknown attributes
        // with BASS_ERROR_ILLTYPE.
        s.attribs.put(attrib, value);
        return ok();
    }

    /** Slides linearly over time ms; sliding BASS_ATTRIB_VOL to -1 stops the channel at the end. */
    public static boolean BASS_ChannelSlideAttribute(int handle, int attrib, float value, int time) {
        Stream s = stream(handle);
        if (s == null) return false;
        if (attrib == BASS_ATTRIB_BITRATE) return fail(ERROR_ILLTYPE);
        boolean stopAtEnd = attrib == BASS_ATTRIB_VOL && value < 0;
        float target = stopAtEnd ? 0f : value;
        if (time <= 0) {
            BASS_ChannelSetAttribute(handle, attrib, target);
            if (stopAtEnd) BASS_ChannelStop(handle);
            return ok();
        }
        FloatValue from = new FloatValue();
        BASS_ChannelGetAttribute(handle, attrib, from);
        Slide slide = new Slide(from.value, target, time);
        s.slides.put(attrib, slide);
        timer.schedule(() -> {
            if (!s.slides.remove(attrib, slide)) return; // replaced or cancelled meanwhile
            s.attribs.put(attrib, target);
            if (stopAtEnd && streams.get(s.handle) == s) BASS_ChannelStop(s.handle);
        }, time, TimeUnit.MILLISECONDS);
        return ok();
    }

    /** There is no decoded audio in the stand-in, so no sample or FFT data is ever available. */
    public static int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        if (stream(handle) != null) fail(ERROR_NOTAVAIL);
        return -1;
    }

    // ---- effects (state only, no DSP) ----

    public static int BASS_ChannelSetFX(int handle, int type, int priority) {
        // type and priority are neither checked nor used; real BASS fails for an unknown effect
        // type and orders effects by priority.
        if (stream(handle) == null) return 0;
        int h = nextHandle.incrementAndGet();
        fxs.put(h, new Fx(handle, type));
        ok();
        return h;
    }

    public static boolean BASS_ChannelRemoveFX(int handle, int fx) {
        Fx f = fxs.get(fx);
        if (f == null || f.channel != handle || !fxs.remove(fx, f)) return fail(ERROR_HANDLE);
        return ok();
    }

    public static boolean BASS_FXSetParameters(int handle, Object params) {
        Fx f = fxs.get(handle);
        if (f == null) return fail(ERROR_HANDLE);
        if (params == null) return fail(ERROR_ILLPARAM);
        Map<String, Object> values = new HashMap<>();
        for (Field field : publicFields(params)) values.put(field.getName(), get(field, params));
        f.params.put(band(params), values);
        return ok();
    }

    public static boolean BASS_FXGetParameters(int handle, Object params) {
        Fx f = fxs.get(handle);
        if (f == null) return fail(ERROR_HANDLE);
        if (params == null) return fail(ERROR_ILLPARAM);
        // With nothing set for this band the object is left untouched, yet success is reported;
        // real BASS fills in the effect's current values.
        Map<String, Object> values = f.params.get(band(params));
        if (values != null)
            for (Field field : publicFields(params))
                if (values.containsKey(field.getName())) {
                    try { field.set(params, values.get(field.getName())); } catch (ReflectiveOperationException | IllegalArgumentException ignored) { }
                }
        return ok();
    }

    public static boolean BASS_FXReset(int handle) {
        return fxs.containsKey(handle) ? ok() : fail(ERROR_HANDLE);
    }

    private static List<Field> publicFields(Object o) {
        List<Field> out = new ArrayList<>();
        for (Field f : o.getClass().getFields())
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) out.add(f);
        return out;
    }

    private static Object get(Field f, Object o) {
        try { return f.get(o); } catch (IllegalAccessException e) { return null; }
    }

    /** The peaking EQ keeps one parameter set per band (lBand); other effects have one set. */
    private static int band(Object params) {
        try {
            return params.getClass().getField("lBand").getInt(params);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return 0;
        }
    }
}
