/*
 * Shows the radio stations as an expandable list grouped by station group, and lets the user
 * search, filter, play, edit, share, favorite, delete and export them. The station data, groups,
 * favorites and search text all live in the shared RadioList instance: each action changes
 * RadioList first and then tells the adapter to redraw or reload. Playback state comes back
 * through an EqualizerController whose listener marks the playing or selected row in the adapter.
 * The search text, the expanded groups and the first visible row are saved to and restored from a
 * Bundle under matching keys. Adding the first favorite or removing the last one adds or drops the
 * favorites group, so the expanded groups are re-applied at shifted indices.
 */
package com.garrorel.animeradio.ui.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import butterknife.BindView
import base.BaseMenuFragment
import com.google.android.gms.cast.framework.CastButtonFactory
import com.garrorel.utils.AppUtils
import com.garrorel.base.utils.LogHelper
import utils.PopupMenuHelper
import com.garrorel.utils.TooltipUtils
import it.sephiroth.android.library.tooltip.Tooltip
import com.garrorel.animeradio.Prefs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.garrorel.animeradio.base.R
import playback.ChannelListener
import radio.playback.PlayerState
import events.MessageEvent
import events.ScrollToStationEvent
import settings.SettingsFragment
import com.garrorel.animeradio.adapters.ChannelClickListener
import com.garrorel.animeradio.adapters.StationsListAdapter
import com.garrorel.animeradio.data.GroupItem
import com.garrorel.animeradio.data.RadioChannel
import com.garrorel.animeradio.data.RadioList
import com.garrorel.animeradio.service.EqualizerController
import com.garrorel.animeradio.service.SleepTimerService
import com.garrorel.animeradio.ui.dialogs.EditStationDialog
import com.garrorel.animeradio.ui.dialogs.SleepTimeDialog
import com.garrorel.animeradio.ui.dialogs.StationFilterDialog

/**
 * Each menu, dialog and list callback below ends in a RadioList change followed by an adapter
 * refresh. The view-dependent fields are only usable between onFragmentViewCreated and
 * onFragmentViewDestroyed.
 */
class StationsListFragment : BaseMenuFragment() {

    companion object {

        /**
         * Returns a fresh instance with no arguments set; the base class can take its defaults
         * from getDefaultArguments.
         */
        fun createFragment(): Fragment {
            return StationsListFragment()
        }

        /**
         * A single Bundle held by the companion object, so every instance returns this same object
         * from getDefaultArguments.
         */
        private val emptyArguments = Bundle()
    }

    /**
     * Search text, favorites, groups and custom stations are read from and written to this shared
     * object rather than copied into the fragment.
     */
    private val radioList = RadioList.getInstance()

    /**
     * The raw query as typed; an empty string means no filter. It is saved in the state Bundle and
     * re-shown in the SearchView when the menu is built.
     */
    private var searchFilter = ""
    private var searchView: SearchView? = null

    /**
     * The adapter gets this listener, and the list's own child-click and long-click handlers also
     * call it, so both paths end in the same play, menu and favorite methods.
     */
    private val channelClickListener = object : ChannelClickListener {
        override fun onChannelMenuClick(v: View, channel: RadioChannel) {
            showChannelMenu(v, channel)
        }

        override fun onFavoriteChanged(channel: RadioChannel, add: Boolean) {
            if (add) addToFavorites(channel) else removeFromFavorites(channel)
        }

        override fun onClick(v: View, channel: RadioChannel) {
            playChannel(channel)
        }
    }

    /**
     * Whichever button closed the filter dialog, the choice is saved, the cached list is cleared
     * and the adapter is invalidated so that it rebuilds from the new filter.
     */
    private val filterClickListener = DialogInterface.OnClickListener { dialog, which ->
        radioList.save()
        radioList.invalidateCache()
        invalidateAdapter()
    }

    /**
     * Stopped or paused clears the playing mark and play or ducked sets it. Connecting or
     * buffering only moves the selection to that channel, and any other state is ignored. The
     * listener uses adapter, so adapter must be assigned before any state arrives.
     */
    private val stateListener = ChannelListener {
        when (it.state) {
            PlayerState.STOPPED, PlayerState.PAUSED -> adapter.setPlayingState(false, it.channelId)
            PlayerState.PLAY, PlayerState.DUCKED -> adapter.setPlayingState(true, it.channelId)
            PlayerState.CONNECTING, PlayerState.BUFFERING -> adapter.setSelectedId(it.channelId)
            else -> {}
        }
    }

    /**
     * Created and connected when the view is created and disconnected when it is destroyed, so it
     * lives only as long as the view.
     */
    private lateinit var playbackController: EqualizerController
    private lateinit var adapter: StationsListAdapter

    /**
     * Bound by ButterKnife. saveState checks isInitialized because state can be saved before the
     * view is bound.
     */
    @BindView(R.id.lvChannels) lateinit var lvChannels: ExpandableListView

    override val layoutId = R.layout.fragment_stations_list
    override val menuId = R.menu.stations_list
    override fun getDefaultArguments() = emptyArguments

    /**
     * The controller connects before setupAdapter builds the list, and the tooltip is shown
     * unforced so TooltipUtils can decide whether to show it.
     */
    override fun onFragmentViewCreated(state: Bundle?) {
        playbackController = EqualizerController(requireContext(), stateListener)
        playbackController.connect(true)
        setupAdapter()
        showTooltip(false)
    }

    override fun onFragmentViewDestroyed() {
        playbackController.disconnect()
    }

    /**
     * Keys match saveState. Each true entry expands the group at that index, so [true, false,
     * true] expands groups 0 and 2. The scroll position is restored only when the expanded array
     * is present.
     */
    override fun restoreState(state: Bundle) {
        searchFilter = state.getString("outstate:search_filter", "")
        state.getBooleanArray("outstate:expanded_groups")?.let {
            for (i in it.indices) {
                if (it[i]) lvChannels.expandGroup(i)
            }
            lvChannels.setSelection(state.getInt("outstate:first_item", 0 ))
        }
    }

    /**
     * The array is sized to the current group count, so a restore with fewer groups can receive
     * extra indices.
     */
    override fun saveState(outState: Bundle) {
        outState.putString("outstate:search_filter", searchFilter)
        if (this::lvChannels.isInitialized) {
            val expandedGroups = BooleanArray(adapter.groupCount)
            for (i in expandedGroups.indices) {
                expandedGroups[i] = lvChannels.isGroupExpanded(i)
            }
            outState.putBooleanArray("outstate:expanded_groups", expandedGroups)
            outState.putInt("outstate:first_item", lvChannels.firstVisiblePosition)
        }
    }

    /**
     * The search box, the cast button and the sleep timer icon are set up each time the menu is
     * built.
     */
    override fun setupMenu(menu: Menu) {
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView?
        searchView?.let {
            it.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Queries shorter than two characters clear the filter instead of applying it:
                    // "a" gives no filter, while "ab" filters by "ab".
                    if (newText.length >= 2) {
                        searchFilter = newText
                        applySearchFilter()
                    } else {
                        searchFilter = ""
                        applySearchFilter()
                    }
                    return true
                }

                // Submitting applies the query at any length, so a one-letter search can still be
                // run with the search key.
                override fun onQueryTextSubmit(query: String): Boolean {
                    searchFilter = query
                    applySearchFilter()
                    return true
                }

            })
            // Returning false lets the SearchView carry on with its default close handling after
            // the filter is cleared.
            it.setOnCloseListener {
                searchFilter = ""
                applySearchFilter()
                false
            }
            // A saved filter re-opens the search box with its text, without submitting it again
            // and without leaving focus in the box.
            if (!TextUtils.isEmpty(searchFilter)) {
                it.isIconified = false
                it.setQuery(searchFilter, false);
                it.clearFocus()
            }
            // The close button only empties the text, which reaches onQueryTextChange with "" and
            // clears the filter, and it leaves the box open.
            it.findViewById<View>(androidx.appcompat.R.id.search_close_btn)!!.setOnClickListener(View.OnClickListener {
                searchView!!.setQuery("", false);
                searchView!!.clearFocus()
            })
            (it.findViewById<View>(androidx.appcompat.R.id.search_button) as ImageView).setImageResource(R.drawable.searchIcon)
        }

        // The cast button is added unless the preference turns it off, and it defaults to shown.
        val prefs = Prefs.getPrefs()
        val chromecastDisabled = prefs.getBoolean("pref_disable_chromecast", false)
        if (!chromecastDisabled)
            CastButtonFactory.setUpMediaRouteButton(requireContext(), menu, R.id.mediaRouteButton)

        // The sleep timer icon shows the active variant while the sleep timer runs.
        menu.findItem(R.id.sleepTimer).setIcon(if (SleepTimerService.isActive()) R.drawable.sleepTimerActive else R.drawable.sleepTimer)
    }

    /**
     * Returns true for each item it handles and false otherwise, so the base class and activity
     * can handle the rest. A new station starts from an empty RadioChannel.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.addStation -> {
                val dlg = EditStationDialog.newInstance(RadioChannel(), this)
                dlg.show(parentFragmentManager, "EditStationDialog")
                return true
            }
            R.id.stationFilter -> {
                showStationFilter()
                return true;
            }
            R.id.settings -> {
                val fragment = SettingsFragment()
                addFragment(fragment, true)
                return true
            }
            R.id.sleepTimer -> {
                SleepTimeDialog.newInstance().show(requireFragmentManager(), "SleepTimeDialog")
                return true
            }
            R.id.exportStations -> {
                exportStations()
                return true
            }
            R.id.history -> {
                addFragment(HistoryFragment(), true);
                return true
            }
        }
        return false
    }

    /**
     * Delivered on the main thread. A message forces the tooltip to show, but only while the
     * fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (isAdded) {
            showTooltip(true)
        }
    }

    /**
     * The group is expanded before the position is computed, because getChannelPosition counts
     * children only in expanded groups. The scroll lasts 300 ms and puts the row at the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToStationEvent(event: ScrollToStationEvent) {
        if (isAdded) {
            val groupPosition = radioList.groups.indexOf(event.channel.group)
            if (!lvChannels.isGroupExpanded(groupPosition))
                lvChannels.expandGroup(groupPosition)
            val position = getChannelPosition(event.channel)
            lvChannels.smoothScrollToPositionFromTop(position, 0, 300)
        }
    }

    /**
     * The first lambda sets which items are visible. Custom stations can be edited and deleted,
     * built-in ones can be shared and their site opened, and exactly one of the two favorite items
     * shows.
     */
    fun showChannelMenu(view: View, channel: RadioChannel) {
        PopupMenuHelper.show(view, channel.name, R.menu.station_popup,
                { menu ->
                    menu.findItem(R.id.editStation)?.let { menuItem ->
                        menuItem.isVisible = channel.isCustom
                    }
                    menu.findItem(R.id.shareStation)?.let { menuItem ->
                        menuItem.isVisible = !channel.isCustom
                    }
                    menu.findItem(R.id.openStationSite)?.let { menuItem ->
                        menuItem.isVisible = !channel.isCustom
                    }
                    menu.findItem(R.id.addToFavorites)?.let { menuItem ->
                        menuItem.isVisible = !channel.isFavorite
                    }
                    menu.findItem(R.id.removeFromFavorites)?.let { menuItem ->
                        menuItem.isVisible = channel.isFavorite
                    }
                    menu.findItem(R.id.deleteStation)?.let { menuItem ->
                        menuItem.isVisible = channel.isCustom
                    }
                },
                { menuItem ->
                    when (menuItem.itemId) {
                        R.id.editStation -> EditStationDialog.newInstance(channel, this)
                                .show(childFragmentManager, "EditStationDialog")
                        R.id.shareStation -> shareStation(channel.name)
                        R.id.openStationSite -> AppUtils.openUrl(context, channel.site)
                        R.id.addToFavorites -> addToFavorites(channel)
                        R.id.removeFromFavorites -> removeFromFavorites(channel)
                        R.id.deleteStation -> showDeleteDialog(channel)
                    }
                    true
                })
    }

    /**
     * Redraws the rows from the current RadioList contents without resetting the list.
     */
    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    /**
     * The station is removed only after the user confirms with the positive button, and the list
     * is redrawn afterwards.
     */
    protected fun showDeleteDialog(channel: RadioChannel) {
        AlertDialog.Builder(context)
                .setTitle(channel.name)
                .setMessage(R.string.deleteStationConfirm)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    radioList.removeChannel(channel)
                    adapter.notifyDataSetChanged()
                }
                .setNegativeButton(android.R.string.no, null)
                .show()
    }

    /**
     * If favorites are still left, or the channel is custom, a plain redraw is enough. Otherwise
     * the last favorite is gone, the favorites group disappears, and the expanded group indices
     * must be shifted.
     */
    protected fun removeFromFavorites(channel: RadioChannel) {
        radioList.setChannelFavorite(channel.id, false)
        if (channel.isCustom || radioList.favorites.size != 0)
            adapter.notifyDataSetChanged()
        else
            refreshGroupsAfterFavoriteRemoved()
    }

    /**
     * A size of exactly 1 after adding means this is the first favorite, so a favorites group has
     * just appeared and the expanded groups must shift, unless the channel is custom.
     */
    protected fun addToFavorites(channel: RadioChannel) {
        radioList.setChannelFavorite(channel.id, true)
        if (channel.isCustom || radioList.favorites.size != 1)
            adapter.notifyDataSetChanged()
        else
            refreshGroupsAfterFavoriteAdded()
    }

    protected fun shareStation(station: String?) {
        val shareThis = Regex("@station@").replace(
                getString(R.string.shareStationText), station!!)
        AppUtils.shareText(context, Regex("@appname@").replace(
                Regex("@link@").replace(shareThis, AppUtils.getAppUrl()),
                getString(R.string.appName)))
    }

    /**
     * Apostrophes are removed before the text reaches RadioList, so "Tom's" is searched as "Toms".
     * The search text is stored even when detached, but the list and the result-count toast are
     * updated only while attached.
     */
    protected fun applySearchFilter() {
        var toFind: String = Regex("'").replace(searchFilter, "")
        radioList.searchText = toFind
        if (isAdded) {
            invalidateAdapter()
            if (!searchFilter.equals("", true))
                Toast.makeText(context, getString(R.string.searchResults) + " " + radioList.list.size,
                        Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The order matters. The toolbar and layout come first, then an empty local filter takes
     * RadioList's stored search text, the channels are loaded, the adapter is attached, the
     * listeners are set, and finally the default groups are expanded.
     */
    private fun setupAdapter() {
        setupToolbar()
        setupLayout()
        initEmpty()
        if (TextUtils.isEmpty(searchFilter))
            searchFilter = radioList.searchText
        playerService().loadChannels()
        adapter = StationsListAdapter(context, Prefs.isShowBitrate(), true, channelClickListener)
        lvChannels.setAdapter(adapter)
        // DPAD left collapses the group of the selected header or channel and selects that header.
        // The key is consumed even when nothing was selected; other keys fall through.
        lvChannels.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                LogHelper.d("StationsListFragment", "Selected", lvChannels.selectedItem)
                if (lvChannels.selectedItem is GroupItem) {
                    val groupPosition = radioList.groups.indexOf(lvChannels.selectedItem as GroupItem)
                    lvChannels.collapseGroup(groupPosition)
                    lvChannels.setSelectedGroup(groupPosition)
                }
                if (lvChannels.selectedItem is RadioChannel) {
                    val channel = lvChannels.selectedItem as RadioChannel
                    val groupPosition = radioList.groups.indexOf(radioList.getGroup(channel))
                    lvChannels.collapseGroup(groupPosition)
                    lvChannels.setSelectedGroup(groupPosition)
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // The click is always reported as handled, even when detached.
        lvChannels.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            if (isAdded) {
                val channel = adapter.getChild(groupPosition, childPosition) as RadioChannel
                channelClickListener.onClick(v, channel)
            }
            return@setOnChildClickListener true
        }
        // Only rows whose packed type is a child open the channel menu, looked up by passing the
        // child index to getChannelById. Group rows return false so default handling goes on.
        lvChannels.setOnItemLongClickListener { parent, v, position, id ->
            if (isAdded) {
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    val childPosition = ExpandableListView.getPackedPositionChild(id)
                    val channel = adapter.getChannelById(childPosition.toLong())
                    channelClickListener.onChannelMenuClick(v, channel)
                    return@setOnItemLongClickListener true
                }
            }
            return@setOnItemLongClickListener false
        }
        expandDefaultGroups()
    }

    private fun initEmpty() {
    }

    /**
     * Runs after the adapter is attached, so that the default groups open on first display.
     */
    private fun expandDefaultGroups() {
        for (i in 0 until adapter.groupCount) {
            val group = adapter.getGroup(i) as GroupItem
            if (group.defaultExpanded) lvChannels.expandGroup(i)
        }
    }

    /**
     * With no custom stations, only a toast is shown. Otherwise the stations are written as a .pls
     * file in the cache directory and shared as audio/x-scpls through the app's FileProvider
     * authority.
     */
    private fun exportStations() {
        if (radioList.customChannels.size == 0) {
            Toast.makeText(context, R.string.noCustomStations, Toast.LENGTH_SHORT).show()
            return
        }

        val share = Intent()
        share.action = Intent.ACTION_SEND

        try {
            val plsPath = radioList.exportCustomStations(
                    getString(R.string.appName) + " stations.pls", requireContext().cacheDir.path)

            val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName + ".fileprovider", plsPath)
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.type = "audio/x-scpls"

            startActivity(Intent.createChooser(share, null))
        } catch (e: Exception) {
            // Any failure while writing, getting the URI or starting the chooser is only logged,
            // and the user sees nothing.
            e.printStackTrace()
        }
    }

    // Flat list position of the channel, counting group headers and children of expanded groups.
    private fun getChannelPosition(channel: RadioChannel): Int {
        // Example: group A is expanded with 3 channels, and the target is child 1 of expanded
        // group B. The count is 1 + 3 for A, then 1 + 1 for B, giving 6.
        var position = 0
        for ((groupPosition, group) in radioList.groups.withIndex()) {
            position++
            if (lvChannels.isGroupExpanded(groupPosition)) {
                val indexOfChannel = group.channels.indexOf(channel)
                if (indexOfChannel >= 0) {
                    position += indexOfChannel
                    break
                } else {
                    position += group.channels.size
                }
            }
        }
        return position
    }

    private fun playChannel(channel: RadioChannel) {
        playerService().play(channel)
    }

    // A favorites group was added, so expanded groups from its place on move down by one.
    private fun refreshGroupsAfterFavoriteAdded() {
        // The expanded indices are recorded before notifyDataSetChanged, since the refresh inserts
        // the group. Example: favorites at index 1 and expanded [0, 2] become [0, 3], and indices
        // past the new count are skipped.
        val favorites = radioList.groups.indexOf(radioList.favoritesGroup)
        val expandGroups = mutableListOf<Int>()
        for (i in 0 until adapter.groupCount) {
            if (lvChannels.isGroupExpanded(i)) expandGroups.add(i)
        }
        adapter.notifyDataSetChanged()
        for (i in 0 until adapter.groupCount) {
            lvChannels.collapseGroup(i)
        }
        for (i in 0 until expandGroups.size) {
            val g = if (expandGroups[i] < favorites) expandGroups[i] else expandGroups[i] + 1
            if (g < adapter.groupCount)
                lvChannels.expandGroup(g)
        }
    }

    // The favorites group was removed, so expanded groups after it move up by one.
    private fun refreshGroupsAfterFavoriteRemoved() {
        // It stood after the user stations, or first when there are none.
        val favorites = radioList.groups.indexOf(radioList.userStationsGroup) + 1
        // Example: with user stations at index 0, favorites sat at 1. Expanded [0, 1, 3] records
        // [0, 3], since the removed group is skipped, and re-expands 0 and 2.
        val expandGroups = mutableListOf<Int>()
        for (i in 0..adapter.groupCount) {
            if (i != favorites && lvChannels.isGroupExpanded(i)) expandGroups.add(i)
        }
        adapter.notifyDataSetChanged()
        for (i in 0 until adapter.groupCount) {
            lvChannels.collapseGroup(i)
        }
        for (i in 0 until expandGroups.size) {
            val g = if (expandGroups[i] < favorites) expandGroups[i] else expandGroups[i] - 1
            lvChannels.expandGroup(g)
        }
    }

    /**
     * Lists the station groups, and any dialog button goes through filterClickListener.
     */
    private fun showStationFilter() {
        StationFilterDialog(context, radioList.stationGroups, filterClickListener).show()
    }

    /**
     * forced is true only when a MessageEvent arrives; the fragment itself asks unforced on view
     * creation.
     */
    private fun showTooltip(forced: Boolean) {
        TooltipUtils.showTooltip(context, 300, lvChannels, getString(R.string.stationsListTooltip), Tooltip.Gravity.CENTER, forced)
    }

    /**
     * Used when the search or filter changes the list content, rather than the plain redraw used
     * after favorite or delete changes.
     */
    private fun invalidateAdapter() {
        adapter.notifyDataSetInvalidated()
    }
}
