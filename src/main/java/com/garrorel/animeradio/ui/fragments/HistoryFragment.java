/*
 * Shows the play history in a sticky-header list and lets the user act on any entry through a
 * popup menu. When the view is created it builds a HistoryAdapter and connects an
 * EqualizerController. That controller's listener refreshes the list whenever playback reaches
 * PLAY, and the controller is disconnected when the view is destroyed. The toolbar clear action
 * asks for confirmation, then empties the history held by the RadioList singleton and redraws the
 * list. Tapping a row hands the item to the shared TrackActions, which routes menu choices to
 * searches, the clipboard or sharing.
 */
package com.garrorel.animeradio.ui.fragments;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import base.BaseMenuFragment;

import butterknife.BindView;

import com.garrorel.animeradio.adapters.HistoryAdapter;
import com.garrorel.animeradio.data.HistoryItem;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.EqualizerController;

import events.MessageEvent;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.regex.Matcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.ChannelListener;
import radio.playback.PlayerState;

import com.garrorel.animeradio.base.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.garrorel.utils.AppUtils;
import utils.PopupMenuHelper;
import com.garrorel.utils.TooltipUtils;

public final class HistoryFragment extends BaseMenuFragment {

    /**
     * Single shared instance; the private constructor keeps any other from being created, and it
     * holds no state, so every fragment can use it.
     */
    public static final TrackActions actions = new TrackActions();

    /**
     * Assigned in onFragmentViewCreated; the dialog, click and playback callbacks all dereference
     * it, so they must not run before the view exists.
     */
    private HistoryAdapter adapter;
    /**
     * A new controller is created and connected with each view and disconnected in
     * onFragmentViewDestroyed, so connect and disconnect stay paired per view.
     */
    private EqualizerController playbackController;

    public StickyListHeadersListView listView;

    /**
     * The positive button clears the singleton's history before notifying the adapter, so the
     * redraw sees the emptied data; the negative button has no listener and only dismisses.
     */
    private void showClearConfirmDialog() {
        new AlertDialog.Builder(getContext()).setTitle(R.string.clear_history_title).setMessage(R.string.clear_history_message).setPositiveButton(android.R.string.yes, (dialogInterface, whichButton) -> {
            RadioList.getInstance().clearHistory();
            this.adapter.notifyDataSetChanged();
        }).setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clear action is consumed; any other id returns false so other handlers still
        // get it.
        if (item.getItemId() == R.id.action_clear) {
            this.showClearConfirmDialog();
            return true;
        }
        return false;
    }

    /**
     * The tapped position indexes the adapter; if getItem yields null, showTrackMenu returns
     * without showing a menu.
     */
    private final AdapterView.OnItemClickListener itemClickListener = (adapterView, view, position, i) -> HistoryFragment.actions.showTrackMenu(requireContext(), view, adapter.getItem(position));

    /**
     * Only a transition to PLAY triggers a redraw; every other player state leaves the list
     * untouched.
     */
    private ChannelListener playbackListener = state -> {
        if (state.getState() == PlayerState.PLAY) {
            this.adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getMenuId() {
        return R.menu.history;
    }

    @Override
    protected void setupMenu(Menu menu) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState) {
        setupToolbar();
        enableMenu();
        setTitle(R.string.history);
        // The adapter is assigned before the controller connects, so a PLAY callback arriving
        // right after connect finds it set.
        this.adapter = new HistoryAdapter(getContext());
        this.listView.setAdapter(this.adapter);
        this.playbackController = new EqualizerController(requireContext(), playbackListener);
        this.playbackController.connect(false);
        this.listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onFragmentViewDestroyed() {
        this.playbackController.disconnect();
    }

    @Override
    protected void restoreState(Bundle savedState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(MessageEvent event) {
        // The tooltip is forced only while isAdded() holds; otherwise the event is ignored.
        if (isAdded()) {
            showTooltip(true);
        }
    }

    /**
     * Anchors the tooltip to the list at its center; force is passed through unchanged.
     */
    private void showTooltip(boolean force) {
        TooltipUtils.showTooltip(getContext(), 400, listView, getString(R.string.history_tooltip), Tooltip.Gravity.CENTER, force);
    }

    public static final class TrackActions {

        private TrackActions() {
        }

        /**
         * Builds one query string and reuses it for every menu action.
         */
        public final void showTrackMenu(Context context, View view, HistoryItem historyItem) {
            if (historyItem == null) {
                return;
            }
            // For artist "A" and track "B" this gives "A - B".
            String menuSearchText = historyItem.artist + " - " + historyItem.track;
            // MenuItemHider is passed as the menu hook, so the Yandex entry is hidden from this
            // popup.
            PopupMenuHelper.INSTANCE.show(view, menuSearchText, R.menu.track_popup, MenuItemHider.instance, (MenuItem item) -> {
                if (item.getItemId() == R.id.action_search_web)
                    searchWeb(context, menuSearchText);
                else if (item.getItemId() == R.id.action_search_youtube)
                    searchYoutube(context, menuSearchText);
                else if (item.getItemId() == R.id.action_search_yandex)
                    searchYandex(context, menuSearchText);
                else if (item.getItemId() == R.id.action_search_spotify)
                    searchSpotify(context, menuSearchText);
                else if (item.getItemId() == R.id.action_copy)
                    AppUtils.copyToClipboard(context, menuSearchText);
                else if (item.getItemId() == R.id.action_share)
                    shareTrack(context, menuSearchText);

                // Every click counts as handled, including ids none of the branches match.
                return true;
            });
        }

        private void shareTrack(Context context, String track) {
            // Each placeholder in the template is replaced at every place it occurs; with track "A
            // - B", "@song@" becomes "A - B".
            String text = context.getString(R.string.share_track_text);
            // The track title is inserted literally, so '$' and '\' in it are quoted
            text = new Regex("@song@").replace(text, Matcher.quoteReplacement(track));
            text = new Regex("@link@").replace(text, AppUtils.getAppUrl());
            text = new Regex("@appname@").replace(text, context.getString(R.string.app_name));
            AppUtils.shareText(context, text);
        }

        /**
         * Generic web search; if no activity can handle it, startActivity throws and the user gets
         * a toast instead.
         */
        private void searchWeb(Context context, String query) {
            Intent search;
            search = new Intent(Intent.ACTION_WEB_SEARCH);
            search.putExtra(SearchManager.QUERY, query);
            try {
                context.startActivity(search);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.search_app_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Tries the YouTube app by package; if that fails, it opens the site search, with "A - B"
         * encoded as "A%20-%20B".
         */
        private void searchYoutube(Context context, String query) {
            String uri;
            Intent search = new Intent(Intent.ACTION_SEARCH);
            search.setPackage("com.google.android.youtube");
            search.putExtra(SearchManager.QUERY, query);
            try {
                context.startActivity(search);
            } catch (Exception e) {
                uri = "http://www.youtube.com/results?lclk=video&search_query=" + Uri.encode(query);
                AppUtils.openUrl(context, uri);
            }
        }

        /**
         * Same pattern as the YouTube search: first the app by package, then the web search URL on
         * any failure.
         */
        private void searchYandex(Context context, String query) {
            String uri;
            Intent search = new Intent(Intent.ACTION_SEARCH);
            search.setPackage("ru.yandex.music");
            search.putExtra(SearchManager.QUERY, query);
            try {
                context.startActivity(search);
            } catch (Exception e) {
                uri = "https://music.yandex.ru/search?text=" + Uri.encode(query);
                AppUtils.openUrl(context, uri);
            }
        }

        /**
         * Same app-first, web-fallback pattern, with the encoded query appended to the search
         * path.
         */
        private void searchSpotify(Context context, String query) {
            String uri;
            Intent search = new Intent(Intent.ACTION_SEARCH);
            search.setPackage("com.spotify.music");
            search.putExtra(SearchManager.QUERY, query);
            try {
                context.startActivity(search);
            } catch (Exception e) {
                uri = "https://open.spotify.com/search/" + Uri.encode(query);
                AppUtils.openUrl(context, uri);
            }
        }
    }

    // Hides the Yandex search entry of the track popup menu
    static final class MenuItemHider extends Lambda implements Function1 {
        /**
         * Single stateless instance passed to every popup.
         */
        public static final MenuItemHider instance = new MenuItemHider();

        private MenuItemHider() {
            // Declares an arity of one, matching the single Menu argument that invoke receives.
            super(1);
        }

        public final void hideItem(Menu menu) {
            MenuItem menuItem = menu.findItem(R.id.action_search_yandex);
            // A menu without the Yandex item is left unchanged.
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        @Override
        public Object invoke(Object obj) {
            // The argument is cast to Menu; Unit is returned to satisfy the Kotlin function
            // contract.
            hideItem((Menu) obj);
            return Unit.INSTANCE;
        }
    }
}
