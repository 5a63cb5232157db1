/*
 * Runs a dock screen for radio playback: a station carousel, station and track titles, a spectrum
 * view and playback controls, recolored from the current artwork. Player state comes into
 * onPlayerStateChanged through the listener passed to EqualizerController. That method drops
 * repeated states, scrolls the carousel to the current channel, hands the stream handle to the
 * spectrum view, and updates buttons, titles, logo and favorites. Carousel selection, item clicks
 * and the buttons all call playChannel on the radio controller, so the screen itself changes only
 * when the next state comes back. The fullscreen argument decides whether system UI is hidden,
 * extra controls are shown and window flags are set. Flags added on view creation are cleared on
 * view destruction.
 */
package com.garrorel.animeradio.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import butterknife.BindView;
import butterknife.OnClick;

import carousel.CarouselHelper;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.adapters.StationsDockAdapter;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.EqualizerController;
import com.garrorel.animeradio.service.RadioService;
import com.garrorel.animeradio.views.SpectrumView;
import com.garrorel.basslib.player.config.EQConfig;
import com.garrorel.utils.AppUtils;
import com.garrorel.utils.ImageViewUtils;
import com.garrorel.utils.TooltipUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import events.MessageEvent;

import it.sephiroth.android.library.tooltip.Tooltip;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.ChannelListener;

import radio.playback.PlaybackInfo;
import radio.playback.PlayerState;
import radio.playback.TrackImageLoader;

import spectrum.SpectrumCallback;

import utils.DrawableTint;

public final class DockModeFragment extends BaseFragment {

    /**
     * Tooltip ids handed to TooltipUtils. Each call in showTooltips pairs one id with an anchor
     * view and a text.
     */
    private static final int TOOLTIP_ID_PREV = 201;
    private static final int TOOLTIP_ID_NEXT = 202;
    private static final int TOOLTIP_ID_TITLE = 203;
    private static final int TOOLTIP_ID_SPECTRUM = 204;

    public View controlsLine;
    public View statusView;
    public View mainControls;
    public SpectrumView spectrumView;
    public ImageButton btnEQ;
    public ImageButton btnClose;
    public ImageButton btnHelp;
    public ImageButton btnStop;
    public ImageButton btnPlay;
    public ImageButton btnPrev;
    public ImageButton btnNext;
    public ImageButton btnRandom;
    public ImageButton btnRemoveFromFavorites;
    public ImageButton btnAddToFavorites;
    public TextView tvTrackTitle;
    public TextView tvStationTitle;
    public TextView tvGroupTitle;
    public View tooltipAnchorCenter;
    public ViewSwitcher vsBackground;
    public ImageView ivBlurredImage1;
    public ImageView ivBlurredImage2;
    /**
     * Shared list that every method reads for the current channel, list order, groups, favorites
     * and history. Carousel positions are indexes into its getList().
     */
    private final RadioList radioList = RadioList.getInstance();
    private CarouselLayoutManager layoutManager;
    public RecyclerView rvStations;
    private StationsDockAdapter stationsAdapter;
    /**
     * Adapter position treated as current. Selection, item clicks and scrollToCurrentChannel set
     * it, and it can be -1 when the current channel is not in the list. loadImageForHash uses it
     * to find the holder that gets the cover.
     */
    private int selectedPosition;
    /**
     * Holder that last received a cover bitmap. When a different holder gets a cover, this one is
     * told to reload its own image first.
     */
    private StationsDockAdapter.ViewHolder currentHolder;
    private EqualizerController equalizer;
    /**
     * Id of the channel updateLogo last saw. onViewCreatedInternal seeds it with the current
     * channel, so updateLogo recolors only once the current channel id differs.
     */
    private int lastChannelId = -9999;
    /**
     * Used to post cover loading 10 ms after a PLAY or DUCKED state is accepted.
     */
    private final Handler handler = new Handler();
    /**
     * Stream handle from the latest accepted state, or 0 when it has no stream info. It is given
     * to spectrumView and kept across saved instance state.
     */
    private int spectrumHandle;
    private final String emptyString = "";
    /**
     * Titles last passed to updateTitles. hasTitleChanged compares against these and then
     * overwrites them.
     */
    private String lastStationTitle = emptyString;
    private String lastTrackTitle = emptyString;


    /**
     * Static nested class, so the listener holds no reference to the fragment.
     */
    private final SpectrumListener spectrumListener = new SpectrumListener();

    /**
     * setupViews passes false; the help button and any MessageEvent pass true. The flag goes to
     * TooltipUtils unchanged.
     */
    private void showTooltips(boolean firstStart) {
        TooltipUtils.showTooltip(getContext(), TOOLTIP_ID_PREV, tooltipAnchorCenter, getString(R.string.tooltip_dock_prev), Tooltip.Gravity.TOP, firstStart);
        TooltipUtils.showTooltip(getContext(), TOOLTIP_ID_NEXT, tooltipAnchorCenter, getString(R.string.tooltip_dock_next), Tooltip.Gravity.BOTTOM, firstStart);
        TooltipUtils.showTooltip(getContext(), TOOLTIP_ID_TITLE, tvTrackTitle, getString(R.string.tooltip_dock_title), Tooltip.Gravity.CENTER, firstStart);
        TooltipUtils.showTooltip(getContext(), TOOLTIP_ID_SPECTRUM, spectrumView, getString(R.string.tooltip_dock_spectrum), Tooltip.Gravity.CENTER, firstStart);
    }

    /**
     * Arguments key read by isFullscreen; the saved-state key below stores spectrumHandle.
     */
    private static final String ARG_IS_FULLSCREEN = "outstate:isFullscreen";

    private static final String INSTANCE_ARG_CHANNEL_HANDLE = "outstate:channelHandle";

    public static final Companion Companion = new Companion();

    /**
     * Factory that stores the fullscreen flag in the arguments. isFullscreen calls
     * requireArguments, which throws if the fragment was built without arguments, so instances
     * should come from createInstance.
     */
    public static final class Companion {
        private Companion() {}

        public final Fragment createInstance(boolean isFullscreen) {
            Fragment fragment = new DockModeFragment();
            Bundle args = new Bundle();
            args.putBoolean(ARG_IS_FULLSCREEN, isFullscreen);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Text swatch colors the three titles, the spectrum peaks and the controls. Accent swatch
     * colors the spectrum bars and controlsLine. A null swatch leaves those colors as they were.
     * The background toggles between the switcher's two children: with child 0 shown it moves
     * forward and fills ivBlurredImage2, otherwise it moves back and fills ivBlurredImage1. The
     * blurred bitmap is made under the given key. The isAdded check guards the context and view
     * use.
     */
    private void applyArtwork(Bitmap bitmap, String imageHash) {
        if (null != bitmap && isAdded()) {
            Palette p = Palette.from(bitmap).generate();
            Palette.Swatch swatch = AppUtils.getTextSwatch(p);
            if (null != swatch) {
                tvStationTitle.setTextColor(swatch.getRgb());
                tvTrackTitle.setTextColor(swatch.getRgb());
                tvGroupTitle.setTextColor(swatch.getRgb());
                spectrumView.setPeaksColor(swatch.getRgb());
                tintControls(swatch.getRgb());
            }
            swatch = AppUtils.getAccentSwatch(p);
            if (null != swatch) {
                spectrumView.setBarsColor(swatch.getRgb());
                controlsLine.setBackgroundColor(swatch.getRgb());
            }
            if (vsBackground.getDisplayedChild() == 0) {
                vsBackground.showNext();
                ivBlurredImage2.setImageBitmap(ImageViewUtils.getBlurredImage(getContext(), bitmap, imageHash));
            } else {
                vsBackground.showPrevious();
                ivBlurredImage1.setImageBitmap(ImageViewUtils.getBlurredImage(getContext(), bitmap, imageHash));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dock_mode;
    }

    @Override
    protected void onViewCreatedInternal(Bundle savedInstanceState) {
        // setupViews must run first, because it builds layoutManager, which scrollToCurrentChannel
        // uses below.
        setupViews();
        equalizer = new EqualizerController(requireContext(), stateListener);
        equalizer.connect(true);
        lastChannelId = radioList.getCurrentChannel().id;
        if (isFullscreen()) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Jumps without animation. The selection listener may then start playback of the centred
        // item, since it skips only smooth scrolls.
        scrollToCurrentChannel(false);
    }

    /**
     * Example: the current channel changes from id 5 to id 7. The ids differ, so lastChannelId
     * becomes 7, the channel bitmap is fetched with 100, and the artwork is applied under the key
     * "7_logo". A repeat call for id 7 does nothing.
     */
    private void updateLogo() {
        if (lastChannelId != radioList.getCurrentChannel().id) {
            lastChannelId = radioList.getCurrentChannel().id;
            Bitmap bitmap = AppUtils.getChannelBitmap(radioList.getCurrentChannel(), 100);
            applyArtwork(bitmap, radioList.getCurrentChannel().id + "_logo");
        }
    }

    /**
     * hasTitleChanged runs before the isAdded check and records the titles even when the fragment
     * is detached. An empty station title keeps the old text. A track title equal to the shown
     * one, ignoring case, is skipped unless empty. An empty track title shows the placeholder
     * string.
     */
    private void updateTitles(String stationTitle, String trackTitle) {
        if (!hasTitleChanged(stationTitle, trackTitle)) {
            return;
        }
        if (isAdded()) {
            if (!TextUtils.isEmpty(stationTitle)) {
                tvStationTitle.setText(stationTitle);
            }
            if (StringsKt.equals(tvTrackTitle.getText().toString(), trackTitle, true) && trackTitle.length() != 0) {
                return;
            }
            if (!TextUtils.isEmpty(trackTitle)) {
                tvTrackTitle.setText(trackTitle);
            } else {
                tvTrackTitle.setText(getString(R.string.empty_track_title));
            }
        }
    }

    /**
     * Shows the current channel's group name. Exactly one of the two favorite buttons is visible,
     * chosen by isFavorite.
     */
    private void updateFavoriteButtons() {
        tvGroupTitle.setText(radioList.getGroupName(radioList.getCurrentChannel()));
        btnAddToFavorites.setVisibility(radioList.getCurrentChannel().isFavorite ? View.GONE : View.VISIBLE);
        btnRemoveFromFavorites.setVisibility(!radioList.getCurrentChannel().isFavorite ? View.GONE : View.VISIBLE);
    }

    /**
     * In non-fullscreen mode the main controls, close and help buttons are hidden. Since
     * tintControls only acts in fullscreen, those buttons keep their layout drawables.
     */
    private void setupViews() {
        if (isFullscreen()) {
            hideSystemUi();
            hideActionBar();
        } else {
            mainControls.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            btnHelp.setVisibility(View.GONE);
        }
        View view = getView();
        if (null != view) {
            // Opaque dark gray behind the blurred artwork switcher.
            view.setBackgroundColor(0xFF202020);
        }
        tintControls(getResources().getColor(R.color.dock_controls_default));
        // An Android TextView runs a marquee only while selected, in case the layout sets marquee
        // ellipsizing.
        tvTrackTitle.setSelected(true);
        spectrumView.setHandle(spectrumHandle);
        spectrumView.setOnSeekChangeListener(spectrumListener);
        showTooltips(false);
        layoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        // At most three stations are laid out around the centre.
        layoutManager.setMaxVisibleItems(3);

        stationsAdapter = new StationsDockAdapter();

        rvStations.setLayoutManager(layoutManager);
        rvStations.setHasFixedSize(true);
        rvStations.setAdapter(stationsAdapter);
        rvStations.addOnScrollListener(new CenterScrollListener());
        // The selection listener reports -1 when no item is centred. Selecting an item starts
        // playback at once, so scrolling the carousel switches stations; the items that a smooth
        // scroll to the current channel (scrollToCurrentChannel) passes are not played.
        layoutManager.addOnItemSelectionListener((position) -> {
            if (-1 != position && isAdded() && !layoutManager.isSmoothScrolling()) {
                switchToChannel(radioList.getList().get(position));
                selectedPosition = position;
            }
        });
        // A click on the centred item acts like Play for the current channel. A click on a side
        // item plays that item's channel directly, skipping the selection listener.
        CarouselHelper.CarouselListener listener = new CarouselHelper.CarouselListener() {
            @Override
            public void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View v) {
                btnPlayClick(btnPlay);
            }

            @Override
            public void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View v) {
                final int position = layoutManager.getPosition(v);
                if (-1 != position) {
                    switchToChannel(radioList.getList().get(position));
                    selectedPosition = position;
                }
            }
        };
        CarouselHelper.attach(listener, rvStations, layoutManager);

        // Stays hidden until onPlayerStateChanged accepts its first state and fades it in.
        rvStations.setVisibility(View.INVISIBLE);

        updateFavoriteButtons();
    }

    /**
     * Example: the current channel is at index 4, the centre is at 2 and there are 10 items, so it
     * scrolls to 4 and selectedPosition becomes 4. If the channel is missing from the list, pos is
     * -1, nothing scrolls and selectedPosition is -1. A pos beyond the adapter's item count is
     * still stored but not scrolled to.
     */
    private void scrollToCurrentChannel(boolean smooth) {
        int pos = radioList.getList().indexOf(radioList.getCurrentChannel());
        if (pos >= 0 && layoutManager.getCenterItemPosition() != pos) {
            if (pos < layoutManager.getItemCount()) {
                if (smooth) {
                    rvStations.smoothScrollToPosition(pos);
                } else {
                    layoutManager.scrollToPosition(pos);
                }
            }
        }
        selectedPosition = pos;
    }

    /**
     * Does nothing outside fullscreen. Each call loads a fresh drawable from resources and tints
     * it, for all ten control buttons.
     */
    private void tintControls(int color) {
        if (isFullscreen()) {
            btnStop.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_stop), color));
            btnPlay.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_play), color));
            btnPrev.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_prev), color));
            btnNext.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_next), color));
            btnRandom.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_random), color));
            btnEQ.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_equalizer), color));
            btnClose.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close), color));
            btnHelp.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_help), color));

            btnAddToFavorites.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_favorite_add), color));
            btnRemoveFromFavorites.setImageDrawable(DrawableTint.tint(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_favorite_remove), color));
        }
    }

    private boolean isFullscreen() {
        // Defaults to true when the key is absent but arguments exist.
        return requireArguments().getBoolean(ARG_IS_FULLSCREEN, true);
    }

    @Override
    protected void onViewDestroyedInternal() {
        // A zero handle detaches the spectrum view from the stream before the equalizer connection
        // is dropped.
        spectrumView.setHandle(0);

        equalizer.disconnect();

        // Resets the tint so controls do not keep the last artwork color. The window flags below
        // are cleared only in fullscreen, matching where they were added.
        tintControls(getResources().getColor(R.color.dock_controls_default));

        if (isFullscreen()) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when the key is missing, which leaves the spectrum view without
        // a stream.
        spectrumHandle = savedInstanceState.getInt(INSTANCE_ARG_CHANNEL_HANDLE);
        spectrumView.setHandle(spectrumHandle);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt(INSTANCE_ARG_CHANNEL_HANDLE, spectrumHandle);
    }

    @OnClick
    public final void btnCloseClick(View view) {
        closeTopFragment();
    }

    @OnClick
    public final void btnEQClick(View view) {
        // Toggles the equalizer settings: shows it when absent, otherwise closes the top fragment.
        if (!isFragmentShown(EQSettingsFragment.class)) {
            showFragment(EQSettingsFragment.newInstance(), true);
        } else {
            closeTopFragment();
        }
    }

    @OnClick
    public final void onBtnRandomClick(View view) {
        // Playback starts at once; the carousel follows when the resulting state arrives.
        switchToChannel(radioList.getRandomChannel());
    }

    @OnClick
    public final void btnHelpClick(View view) {
        showTooltips(true);
    }

    @OnClick
    public final void btnAddToFavoritesClick(View view) {
        // Marks the current channel, then refreshes the buttons so the add button hides and the
        // remove button shows.
        radioList.setChannelFavorite(radioList.getCurrentChannel().id, true);
        updateFavoriteButtons();
    }

    @OnClick
    public final void btnRemoveFromFavoritesClick(View view) {
        radioList.setChannelFavorite(radioList.getCurrentChannel().id, false);
        updateFavoriteButtons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent event) {
        // Any MessageEvent re-shows the tooltips. The isAdded check skips events that arrive while
        // the fragment is detached.
        if (isAdded()) {
            showTooltips(true);
        }
    }

    @OnClick
    public final void onTextsClick(View view) {
        // Opens the track menu for the latest history entry only when the history is non-empty.
        if (radioList.getHistory().size() > 0) {
            HistoryFragment.actions.showTrackMenu(requireContext(), view, radioList.getLastHistoryItem());
        }
    }

    private void switchToChannel(RadioChannel channel) {
        // All channel changes go through here. The screen updates only through later player state
        // callbacks.
        playChannel(channel);
    }

    private void playChannel(RadioChannel channel) {
        getRadioController().playChannel(channel);
    }

    /**
     * Created with the fragment and handed to EqualizerController in onViewCreatedInternal, which
     * then feeds onPlayerStateChanged.
     */
    private final ChannelListener stateListener = this::onPlayerStateChanged;

    /**
     * Last accepted state, a copy rather than the passed object. It starts as a default
     * PlaybackInfo, so the first real state normally passes the filters.
     */
    private PlaybackInfo lastState = new PlaybackInfo();

    private void onPlayerStateChanged(PlaybackInfo state) {
        if (isAdded()) {
            // Runs before the repeat filters, so the status indicator follows every callback. It
            // shows only while PLAY with buffer progress under 50.
            statusView.setVisibility(state.getBufferProgress() < 50 && state.getState() == PlayerState.PLAY ? View.VISIBLE : View.GONE);
            // Bind first so the equalizer's state callbacks reach stateListener; connect(true) is
            // called once per view creation, and onViewDestroyedInternal unbinds it again.
            if (lastState.equals(state)) return;
            // Unless the previous accepted state was BUFFERING, a state that differs only in its
            // eighth property is dropped. Example: two PLAY states that differ only there, and the
            // second is ignored. After a BUFFERING state such a change is accepted, so the
            // buffering text can update.
            if (lastState.getState() != PlayerState.BUFFERING && copyForComparison(lastState).equals(copyForComparison(state)))
                return;
            lastState = state.copy(state.component1(), state.component2(), state.component3(), state.component4(), state.component5(),
                    state.component6(), state.component7(), state.component8(), state.component9(), state.component10());
            // Smooth scrolling keeps the selection listener from replaying the stations it passes.
            scrollToCurrentChannel(true);
            if (rvStations.getVisibility() == View.INVISIBLE) {
                // First accepted state reveals the carousel with a 500 ms fade.
                FadeInBitmapDisplayer.animate(rvStations, 500);
                rvStations.setVisibility(View.VISIBLE);
            }
            spectrumHandle = state.getStreamInfo() == null ? 0 : state.getStreamInfo().handle;
            spectrumView.setHandle(spectrumHandle);
            // States not listed here leave the buttons and titles as they were, but the logo and
            // favorites below still refresh.
            switch (state.getState()) {
                case STOPPED, PAUSED -> {
                    btnPlay.setVisibility(View.VISIBLE);
                    btnStop.setVisibility(View.GONE);
                    updateTitles(state.getChannelName(), emptyString);
                }
                case CONNECTING -> {
                    spectrumView.startHighlight();
                    scrollToCurrentChannel(true);
                    // CONNECTING highlights the spectrum and shows the connecting text in place of
                    // the track.
                    updateTitles(state.getChannelName(), getString(R.string.connecting));
                    btnPlay.setVisibility(View.GONE);
                    btnStop.setVisibility(View.VISIBLE);
                }
                case PLAY, DUCKED -> {
                    btnPlay.setVisibility(View.GONE);
                    btnStop.setVisibility(View.VISIBLE);
                    updateTitles(state.getChannelName(), RadioService.Companion.formatTrackTitle(state.getArtist(), state.getTrack()));
                    // Cover loading is posted 10 ms later rather than run inline.
                    handler.postDelayed(() -> loadCoverImage(state), 10);
                }
                case BUFFERING -> {
                    // Example: progress 42 gives the buffering string, a space, then "42%".
                    updateTitles(state.getChannelName(), getString(R.string.buffering) + " " + state.getBufferProgress() + "%");
                    btnPlay.setVisibility(View.GONE);
                    btnStop.setVisibility(View.VISIBLE);
                }
            }
            updateLogo();
            updateFavoriteButtons();
        }
    }

    // Copy of the state with its eighth property set to 0, so states differing only there compare equal
    private static PlaybackInfo copyForComparison(PlaybackInfo state) {
        return state.copy(state.component1(), state.component2(), state.component3(), state.component4(), state.component5(),
                state.component6(), state.component7(), 0, state.component9(), state.component10());
    }

    /**
     * The state's title is the cache key for the cover.
     */
    private void loadCoverImage(PlaybackInfo state) {
        loadImageForHash(state.getTitle());
    }

    /**
     * Uses only the cached cover; with no cached bitmap nothing changes. The holder at
     * selectedPosition can be null when it is off screen or the position is -1. The background
     * artwork is still applied in that case.
     */
    public final void loadImageForHash(String imageHash) {
        Bitmap bitmap = TrackImageLoader.INSTANCE.getCachedCover(imageHash);
        if (null != bitmap) {
            StationsDockAdapter.ViewHolder holder = (StationsDockAdapter.ViewHolder) rvStations.findViewHolderForAdapterPosition(selectedPosition);
            if (null != holder) {
                if (holder != currentHolder && null != currentHolder) {
                    currentHolder.reloadImage();
                }
                currentHolder = holder;
                currentHolder.showBitmap(bitmap);
            }
            // The "_bg" suffix gives the blurred background a different key from the station logo
            // path, which passes the channel id with "_logo".
            applyArtwork(bitmap, imageHash + "_bg");
        }
    }

    @OnClick
    public final void btnPlayClick(View view) {
        // Replays the current channel; the carousel's centre click also lands here.
        playChannel(radioList.getCurrentChannel());
    }

    @OnClick
    public final void btnStopClick(View view) {
        getRadioController().stopPlayback();
    }

    @OnClick
    public final void btnPrevClick(View view) {
        // RadioList decides which channel is previous or next; the carousel follows through the
        // state callback.
        switchToChannel(radioList.getPrevChannel());
    }

    @OnClick
    public final void btnNextClick(View view) {
        switchToChannel(radioList.getNextChannel());
    }

    /**
     * Comparison ignores case and accepts nulls. Example: after ("Radio A", "Song"), the call
     * ("radio a", "SONG") returns false and stores nothing. ("Radio A", "Other") stores both
     * values and returns true.
     */
    private boolean hasTitleChanged(String stationTitle, String trackTitle) {
        if (StringsKt.equals(stationTitle, lastStationTitle, true) && StringsKt.equals(trackTitle, lastTrackTitle, true))
            return false;
        lastStationTitle = stationTitle;
        lastTrackTitle = trackTitle;
        return true;
    }

    /**
     * Routes the spectrum view's seek gestures to the equalizer's volume band.
     */
    private static class SpectrumListener implements SpectrumCallback {
        @Override
        public void onVolumeChanged(SpectrumView v, float level) {
            // The volume band's value is applied live while dragging, but it is
            // saved to preferences only once the change is final.
            EqualizerController.setBandLevel(EQConfig.EQ_PARAM_VOLUME, level);
            Prefs.getPrefs().edit().putFloat("pref_eq_volume", level).apply();
        }

        @Override
        public void onVolumeChanging(SpectrumView v, float level) {
            // Called during the drag; it applies the level without writing "pref_eq_volume".
            EqualizerController.setBandLevel(EQConfig.EQ_PARAM_VOLUME, level);
        }
    }
}
