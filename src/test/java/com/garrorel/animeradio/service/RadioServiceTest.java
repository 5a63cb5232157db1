package com.garrorel.animeradio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.garrorel.animeradio.Launcher;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.HistoryItem;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.data.RadioListTest;
import com.garrorel.basslib.player.BASSMediaPlayer;
import com.un4seen.bass.BASS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import radio.playback.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    /**
     * A Shoutcast-like stream on 127.0.0.1: 4096 audio bytes between ICY metadata blocks, the first title in the
     * first 30 blocks (the player's 5 s buffer at 128 kbps and 2 s more), the second after them. It answers any
     * URL, so it also serves as the HTTP proxy, and it records each requested URL.
     */
    public static class IcyServer extends Thread {
        /**
         * Loopback only, with a backlog of 50 so reconnects and proxied requests are not refused.
         */
        public final ServerSocket socket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        final List<String> requests = new CopyOnWriteArrayList<>();

        IcyServer() throws Exception {
            // A daemon thread, so an accept() still blocking cannot keep the JVM alive.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    // Each client gets its own thread because serve() writes until the server
                    // socket closes.
                    new Thread(() -> serve(client)).start();
                } catch (Exception e) {
                    // Closing the server socket makes accept() throw, which ends this loop.
                    return;
                }
            }
        }

        private void serve(Socket client) {
            try (Socket c = client) {
                // ISO-8859-1 maps each byte to one char, so the header text is read unaltered.
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                // Through a proxy the request line carries the full URL as its second token; that
                // is what the tests compare with a station's stream.
                requests.add(in.readLine().split(" ")[1]);
                while (!in.readLine().isEmpty()) ;
                OutputStream out = c.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-br: 128\r\nicy-metaint: 4096\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                // Streams until the server socket closes; once the player disconnects, the writes
                // throw.
                for (int block = 0; !socket.isClosed(); block++) {
                    out.write(new byte[4096]);
                    // 30 blocks × 4096 = 122,880 bytes, about 7.7 s at 128 kbps (16,000 bytes/s).
                    byte[] text = ("StreamTitle='" + (block < 30 ? "Artist One - Song One" : "Artist Two - Song Two") + "';")
                            .getBytes(StandardCharsets.UTF_8);
                    // "StreamTitle='Artist One - Song One';" is 36 bytes. (36 + 15) / 16 = 3, so
                    // meta is 49 bytes with meta[0] = 3, zero-padded.
                    byte[] meta = new byte[1 + (text.length + 15) / 16 * 16];
                    meta[0] = (byte) ((meta.length - 1) / 16);
                    System.arraycopy(text, 0, meta, 1, text.length);
                    out.write(meta);
                }
            } catch (Exception e) {
                // the player closed the connection
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Launcher.Services services = new Launcher.Services();
    private IcyServer server;

    @Before
    public void setUp() throws Exception {
        RadioListTest.fresh();
        server = serveStations(app);
    }

    /** Serves the bundled stations from a local IcyServer, which the player reaches as its proxy. */
    public static IcyServer serveStations(Application app) throws Exception {
        // The host gives the app no native library folder; the player loads its plugins from there.
        java.io.File libs = new java.io.File(app.getFilesDir(), "lib");
        // The player reads its plugins from nativeLibraryDir, so it must point to a folder that
        // exists.
        libs.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libs.getPath();
        IcyServer server = new IcyServer();
        // The bundled stations' hosts do not exist: the proxy setting sends their requests to the local server.
        Prefs.getPrefs().edit().putBoolean("pref_look_for_track_image", false).putBoolean("use_proxy", true)
                .putString("proxy_server", "127.0.0.1:" + server.socket.getLocalPort()).commit();
        return server;
    }

    @After
    public void tearDown() throws Exception {
        // Services go first. Closing the socket then ends the accept loop and every client loop.
        services.destroy();
        server.socket.close();
    }

    /**
     * The player works on its own threads while the main looper only runs when idled. Each round
     * sleeps 20 ms of real time and advances the looper 20 ms, failing after timeoutMs.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static PlayerState state() {
        return RadioService.Companion.getPlaybackState().getState();
    }

    /** The playing stream's volume (BASS_ATTRIB_VOL) or its DSP volume, which the sleep timer fades. */
    private static float volume(int attribute) {
        BASS.FloatValue volume = new BASS.FloatValue();
        BASS.BASS_ChannelGetAttribute(RadioService.Companion.getPlaybackState().getStreamInfo().handle, attribute, volume);
        return volume.value;
    }

    /** Whether the player's buffer poll is due on the main looper. */
    private static boolean polling() throws Exception {
        // The private fields "handler" and "progressRunnable" are read by reflection; renaming
        // them in BASSMediaPlayer breaks this.
        Field handler = BASSMediaPlayer.class.getDeclaredField("handler"), poll = BASSMediaPlayer.class.getDeclaredField("progressRunnable");
        handler.setAccessible(true);
        poll.setAccessible(true);
        return ((Handler) handler.get(RadioService.player)).hasCallbacks((Runnable) poll.get(RadioService.player));
    }

    private String notificationText() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationHelper.RADIO_NOTIFICATION_ID);
        // Without a notification the text is "", so the waits below keep polling rather than
        // failing on null.
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void playsTheChosenStationWithItsTitlesAndMovesThroughTheList() throws Exception {
        RadioList list = RadioList.getInstance();
        RadioChannel first = list.getList().get(0);
        RadioChannel second = list.getNextChannel(first);

        // What the screens are told, through the controller they connect.
        List<PlayerState> told = new CopyOnWriteArrayList<>();
        // The controller connects before anything plays, so the first state it hears is STOPPED.
        new EqualizerController(app, info -> told.add(info.getState())).connect(true);

        RadioHelper.playStream(app, first.id, first.name);
        services.next();
        assertEquals(PlayerState.CONNECTING, state());
        waitFor(() -> state() == PlayerState.PLAY, 10000);
        waitFor(() -> told.contains(PlayerState.PLAY), 10000);
        assertEquals(PlayerState.STOPPED, told.get(0));
        assertTrue(told.indexOf(PlayerState.CONNECTING) > 0 && told.indexOf(PlayerState.CONNECTING) < told.indexOf(PlayerState.PLAY));
        // The first request through the proxy is the station's own stream URL.
        assertEquals(first.stream, server.requests.get(0));
        assertEquals("Artist One - Song One", notificationText());
        waitFor(() -> notificationText().equals("Artist Two - Song Two"), 10000);
        List<HistoryItem> history = list.getHistory();
        // History is newest first: the second title leads, the first follows.
        assertEquals(2, history.size());
        assertEquals("Song Two", history.get(0).track);
        assertEquals("Artist One", history.get(1).artist);

        // A short sound of another app ducks the stream to a fifth of its volume until the focus comes back.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking sets the volume to exactly 0.2f, a fifth, which the equality here relies on.
        waitFor(() -> state() == PlayerState.DUCKED && volume(BASS.BASS_ATTRIB_VOL) == 0.2f, 10000);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> state() == PlayerState.PLAY && volume(BASS.BASS_ATTRIB_VOL) == 1f, 10000);

        RadioHelper.playNextStation(app);
        services.next();
        waitFor(() -> state() == PlayerState.PLAY && server.requests.size() == 2, 10000);
        assertEquals(second.stream, server.requests.get(1));
        assertEquals(second.name, RadioService.Companion.getPlaybackState().getChannelName());

        RadioHelper.playPrevStation(app);
        services.next();
        waitFor(() -> state() == PlayerState.PLAY && server.requests.size() == 3, 10000);
        assertEquals(first.stream, server.requests.get(2));

        // Choosing the station that plays again stops it.
        RadioHelper.playStream(app, first.id, first.name);
        services.next();
        assertEquals(PlayerState.STOPPED, state());
    }

    @Test
    public void aStationStoppedWhileItConnectsPollsItsBufferNoMore() throws Exception {
        RadioChannel first = RadioList.getInstance().getList().get(0);
        RadioHelper.playStream(app, first.id, first.name);
        services.next();
        // The stream is open and its first buffer poll waits for the main looper.
        for (long end = System.currentTimeMillis() + 10000; !polling() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        assertTrue(polling());

        RadioHelper.playStream(app, first.id, first.name);
        services.next();
        assertEquals(PlayerState.STOPPED, state());
        // A second of looper time after the stop must not bring the poll back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(polling());
    }

    @Test
    public void aPausedStationPlaysAgainWhenTheFocusOrTheHeadphonesComeBack() throws Exception {
        // Resuming on plug-in happens only with this preference set.
        Prefs.getPrefs().edit().putBoolean(Prefs.PREF_RESUME_ON_HEADPHONES_PLUG_IN, true).commit();
        RadioChannel first = RadioList.getInstance().getList().get(0);
        RadioHelper.playStream(app, first.id, first.name);
        services.next();
        RadioService service = services.get(RadioService.class);
        waitFor(() -> state() == PlayerState.PLAY, 10000);

        // Another app takes the focus for good: paused, out of the foreground, until the focus comes back.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PlayerState.PAUSED, state());
        // A lasting loss of focus also takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> state() == PlayerState.PLAY, 10000);
        assertFalse(shadowOf(service).isForegroundStopped());

        // Headphones pulled out pause it; plugged in again, it plays.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> state() == PlayerState.PAUSED, 10000);
        // A state extra of 1 means the headset is plugged in.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor(() -> state() == PlayerState.PLAY, 10000);
    }

    @Test
    public void anUnreachableStationEndsInTheConnectError() throws Exception {
        // The port is bound and closed at once, so connections to it are refused. The proxy is off
        // so the player dials it directly.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Prefs.getPrefs().edit().putBoolean("use_proxy", false).commit();
        RadioList.getInstance().addChannel("Gone", "http://127.0.0.1:" + closed.getLocalPort() + "/live");
        // The only custom channel, so index 0 is the one just added.
        RadioChannel gone = RadioList.getInstance().getCustomChannels().get(0);

        RadioHelper.playStream(app, gone.id, gone.name);
        services.next();
        // Each failed connect is retried about a second later, ten times, before the error is shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 60000);
        assertEquals(app.getString(R.string.CONNECT_ERROR), ShadowToast.getTextOfLatestToast());
        waitFor(() -> state() == PlayerState.STOPPED, 10000);
    }

    @Test
    public void theSleepTimerStopsPlaybackWhenItEnds() throws Exception {
        RadioChannel first = RadioList.getInstance().getList().get(0);
        RadioHelper.playStream(app, first.id, first.name);
        services.next();
        RadioService service = services.get(RadioService.class);
        waitFor(() -> state() == PlayerState.PLAY, 10000);

        // A 30 s timer, the shortest it takes: the stream fades out from the start and stops at the end.
        SleepTimerService.INSTANCE.setSleepTimer(app, 30000);
        assertTrue(SleepTimerService.INSTANCE.isActive());
        // A DSP volume below 0.9 shows the fade has begun well before the timer ends.
        waitFor(() -> volume(BASS.BASS_ATTRIB_VOLDSP) < 0.9f, 10000);
        // The timer ends after it has sent the stop.
        waitFor(() -> !SleepTimerService.INSTANCE.isActive(), 60000);
        services.next();
        assertEquals(PlayerState.STOPPED, state());
        // The service stops itself rather than being stopped from outside.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
