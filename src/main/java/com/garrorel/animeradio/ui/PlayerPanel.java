/*
 * Binds the panel's views once in the constructor and wires each button to the activity or
 * RadioHelper. As a lifecycle observer, it connects its EqualizerController on ON_START, asking
 * for the current status, and disconnects on ON_STOP, so playback updates arrive only between
 * those events. Each PlaybackInfo received redraws the titles, the play/stop toggle, the buffer
 * bar and the spectrum's stream handle. The logo is redrawn only when the current channel changes.
 */
package com.garrorel.animeradio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.garrorel.animeradio.RadioActivity;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.EqualizerController;
import com.garrorel.animeradio.service.RadioHelper;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.animeradio.ui.fragments.EQSettingsFragment;
import com.garrorel.animeradio.views.SpectrumView;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.utils.AppUtils;

import playback.ChannelListener;
import radio.playback.PlaybackInfo;
import radio.playback.PlayerState;
import spectrum.SpectrumCallback;

/**
 * The main screen's player panel (fragment_controls): the station and what it plays, its logo, the
 * spectrum (dragged for the volume), the buffer, play/stop, previous, next, random and the
 * equaliser. It follows the playback state while the activity is started.
 */
public class PlayerPanel implements LifecycleEventObserver, ChannelListener {

    private final RadioActivity activity;
    private final RadioList radioList = RadioList.getInstance();
    private final EqualizerController controller;
    private final ImageView ivFAB;
    private final TextView tvStationTitle, tvTrackTitle;
    private final View btnPlay, btnStop;
    private final SpectrumView spectrumView;
    private final ProgressBar pbBuffer;
    /**
     * Id of the channel whose logo ivFAB shows; -1 makes the first status load a logo for any
     * channel with a different id.
     */
    private int logoChannelId = -1;

    public PlayerPanel(RadioActivity activity, View panel) {
        this.activity = activity;
        controller = new EqualizerController(activity, this);
        ivFAB = panel.findViewById(R.id.ivFAB);
        tvStationTitle = panel.findViewById(R.id.tvStationTitle);
        tvTrackTitle = panel.findViewById(R.id.tvTrackTitle);
        btnPlay = panel.findViewById(R.id.btnPlay);
        btnStop = panel.findViewById(R.id.btnStop);
        spectrumView = panel.findViewById(R.id.spectrumView);
        pbBuffer = panel.findViewById(R.id.pbBuffer);
        // Play reads the current channel when clicked, not when the panel was built.
        btnPlay.setOnClickListener(v -> activity.playChannel(radioList.getCurrentChannel()));
        btnStop.setOnClickListener(v -> RadioHelper.stopPlayback(activity, false));
        // Prev, next and random each take the channel RadioList picks at click time and play it
        // through the activity, the same route as play.
        panel.findViewById(R.id.btnPrev).setOnClickListener(v -> activity.playChannel(radioList.getPrevChannel()));
        panel.findViewById(R.id.btnNext).setOnClickListener(v -> activity.playChannel(radioList.getNextChannel()));
        panel.findViewById(R.id.btnRandom).setOnClickListener(v -> activity.playChannel(radioList.getRandomChannel()));
        panel.findViewById(R.id.btnEQ).setOnClickListener(v -> activity.replaceFragment(EQSettingsFragment.newInstance(), true));
        // Volume is applied both while dragging and on release, so the level is heard live and the
        // release value is the last one stored in preferences.
        spectrumView.setOnSeekChangeListener(new SpectrumCallback() {
            @Override
            public void onVolumeChanging(SpectrumView view, float level) {
                EqualizerController.setBandLevel(EQConfig.EQ_PARAM_VOLUME, level);
            }

            @Override
            public void onVolumeChanged(SpectrumView view, float level) {
                EqualizerController.setBandLevel(EQConfig.EQ_PARAM_VOLUME, level);
            }
        });
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // connect(true) also posts the current state, so the panel is up to date on return to the
        // foreground even if nothing was broadcast while it was stopped.
        if (event == Lifecycle.Event.ON_START)
            controller.connect(true);
        else if (event == Lifecycle.Event.ON_STOP)
            controller.disconnect();
    }

    @Override
    public void onStateChanged(@NonNull PlaybackInfo state) {
        RadioChannel channel = radioList.getCurrentChannel();
        // An empty channel name in the status falls back to the list's current channel name.
        tvStationTitle.setText(state.getChannelName().isEmpty() ? channel.name : state.getChannelName());
        switch (state.getState()) {
            case CONNECTING:
                tvTrackTitle.setText(R.string.connecting);
                break;
            case BUFFERING:
                // Appends a space, the progress and a percent sign, so a progress of 42 ends in "
                // 42%".
                tvTrackTitle.setText(activity.getString(R.string.buffering) + " " + state.getBufferProgress() + "%");
                break;
            case PLAY:
            // DUCKED is shown like PLAY, with the artist and track.
            case DUCKED:
                tvTrackTitle.setText(RadioService.Companion.formatTrackTitle(state.getArtist(), state.getTrack()));
                break;
            // Any other state, including STOPPED and PAUSED, clears the track line.
            default:
                tvTrackTitle.setText("");
        }
        // Only STOPPED and PAUSED offer play, so a connecting or buffering stream shows stop.
        boolean stopped = state.getState() == PlayerState.STOPPED || state.getState() == PlayerState.PAUSED;
        btnPlay.setVisibility(stopped ? View.VISIBLE : View.GONE);
        btnStop.setVisibility(stopped ? View.GONE : View.VISIBLE);
        pbBuffer.setProgress(state.getBufferProgress());
        // Without stream info, 0 is passed as the handle.
        spectrumView.setHandle(state.getStreamInfo() == null ? 0 : state.getStreamInfo().handle);
        // Only a channel change reloads the bitmap, so getChannelBitmap is not run on every
        // status; 48dp is converted to pixels for the screen's density.
        if (logoChannelId != channel.id) {
            logoChannelId = channel.id;
            ivFAB.setImageBitmap(AppUtils.getChannelBitmap(channel, (int) AppUtils.dpToPx(48)));
        }
    }
}
