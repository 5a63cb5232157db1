/*
 * Keeps the app's radio catalogue in one place. Built-in stations come from a bundled asset that
 * is unmasked and inflated, user stations from an XML file in the cache directory, favourites,
 * hidden groups and play history from an ORMLite database, and the last channel from shared
 * preferences. The constructor loads these in a fixed order and joins custom and internal channels
 * into originChannels. getGroups lazily arranges them into preparedGroups, filtered by the search
 * text, and every mutator rebuilds or invalidates that cache. Next, previous and random navigation
 * walk the flattened grouped list.
 */
package com.garrorel.animeradio.data;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrorel.animeradio.MyApp;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.db.DatabaseHelperStable;
import com.garrorel.base.utils.LogHelper;
import com.garrorel.utils.AppUtils;
import com.garrorel.utils.ArraysUtils;
import com.garrorel.utils.FileUtils;

public class RadioList
{
	/**
	 * Upper bound on rows getHistory reads from the database.
	 */
	private static final int SONG_COUNT = 300;
	/**
	 * 7 days in milliseconds (604,800,000); history older than this is removed each time the
	 * singleton is built.
	 */
	private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;
	private static final String TAG = "RadioList";

	/**
	 * Created on first getInstance call and reused afterwards.
	 */
	private static RadioList instance;
	private RadioChannel currentChannel;
	private String searchText = "";
	/**
	 * User stations in file order; their ids come from lastCustomId, so they are renumbered on
	 * every load.
	 */
	private final ArrayList<RadioChannel> customChannels = new ArrayList<RadioChannel>();
	/**
	 * Cache for getHistory; any history write clears it so the next read queries the database
	 * again.
	 */
	private ArrayList<HistoryItem> historyList = new ArrayList<HistoryItem>();
	/**
	 * Custom channels first, then internal ones; only buildList refills it, so lookups by id or
	 * name see custom entries first.
	 */
	private ArrayList<RadioChannel> originChannels = new ArrayList<>();
	/**
	 * Only ever cleared here; getFirstChannel falls back to internal channels while it is empty.
	 */
	private ArrayList<RadioChannel> preparedChannels = new ArrayList<>();
	/**
	 * Cache built by getGroups; an empty list means it must be rebuilt, which is what
	 * invalidateCache relies on.
	 */
	private ArrayList<GroupItem> preparedGroups = new ArrayList<>();
	public GroupItem otherGroup = new GroupItem(MyApp.getContext().getString(R.string.group_other), false, false);
	public GroupItem userStationsGroup = new GroupItem(MyApp.getContext().getString(R.string.group_user_stations), true, false);
	public GroupItem favoritesGroup = new GroupItem(MyApp.getContext().getString(R.string.group_favorites), true, true);
	/**
	 * loadCustomList and addChannel use the current value and then increment it, while
	 * createOrUpdate increments first.
	 */
	private int lastCustomId = 10000;
	private PlaylistConfig playlistConfig;
	private RadioChannel[] internalChannels;
	private ArrayList<GroupItem> internalGroups;

	private DatabaseHelperStable stableDatabaseHelper;
	private SharedPreferences prefs;

	/**
	 * Mask that decode XORs over the asset bytes, cycling by index modulo its length.
	 */
	byte[] key = "PlaylistFormatSecured".getBytes(StandardCharsets.UTF_8);
	/**
	 * Scratch output buffer of 8 KiB reused by every inflate call in decode.
	 */
	byte[] buffer = new byte[1024 * 8];

	/**
	 * Orders by name with String.compareTo, which is case-sensitive, so uppercase names come
	 * before lowercase ones.
	 */
	Comparator<RadioChannel> sortComparator = new Comparator<RadioChannel>()
	{
		@Override
		public int compare(RadioChannel o1, RadioChannel o2)
		{
			return o1.name.compareTo(o2.name);
		}
	};

	/**
	 * A change to the sort preference only drops the cached groups; the regrouping happens on the
	 * next getGroups call.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
	{
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			if (key.equals("pref_sort_by_name")) {
				invalidateCache();
			}
		}
	};

	/**
	 * Order matters: loadFavorites needs both internal and custom lists, and loadLastChannel needs
	 * originChannels from buildList. Hidden groups are loaded before the first getList call so
	 * that call already skips hidden groups and leaves the cache primed.
	 */
	private RadioList()
	{
		stableDatabaseHelper = new DatabaseHelperStable(MyApp.getContext());
		prefs = Prefs.getPrefs();
		prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

		stableDatabaseHelper.removeOldHistory(ONE_WEEK);

		loadInternalList();
		loadCustomList();
		loadOldFavorites();
		loadFavorites();
		buildList();
		loadHiddenGroups();
		loadLastChannel();
		getList();
	}

	public RadioChannel getNextChannel()
	{
		return getNextChannel(currentChannel, getList());
	}

	public RadioChannel getPrevChannel()
	{
		return getPrevChannel(currentChannel, getList());
	}

	public RadioChannel getRandomChannel()
	{
		return getRandomChannel(currentChannel);
	};

	public RadioChannel getNextChannel(RadioChannel current)
	{
		return getNextChannel(current, getList());
	}

	public RadioChannel getPrevChannel(RadioChannel current)
	{
		return getPrevChannel(current, getList());
	}

	/**
	 * Picks uniformly from the grouped list and draws again whenever it hits the current channel
	 * or a stream URL containing "radionomy". With one channel it returns that channel; with an
	 * empty list it returns current unchanged.
	 */
	public RadioChannel getRandomChannel(RadioChannel current)
	{
		RadioChannel res = current;
		if (getList().size() > 1) {
			res = getList().get(new Random().nextInt(getList().size()));
			if (current.equals(res) || res.stream.toLowerCase().contains("radionomy"))
				res = getRandomChannel(current);
		} else if (getList().size() == 1)
			res = getList().get(0);

		return res;
	}

	/**
	 * When current is a favourite or custom channel, the given list is swapped for custom channels
	 * followed by favourites. Wraps around: for [A, B, C] and current C the result is A. If
	 * current is not found, it is returned unchanged.
	 */
	public RadioChannel getNextChannel(RadioChannel current, List<RadioChannel> list)
	{
		if (current.isFavorite || current.isCustom) {
			list = new ArrayList<>();
			list.addAll(getCustomChannels());
			list.addAll(getFavorites());
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(current)) {
				if (i < list.size() - 1)
					return list.get(i + 1);
				else
					return list.get(0);
			}
		}
		return current;
	}

	/**
	 * Mirror of getNextChannel with the same list swap; for [A, B, C] and current A the result is
	 * C, and an unknown current is returned unchanged.
	 */
	public RadioChannel getPrevChannel(RadioChannel current, List<RadioChannel> list)
	{
		if (current.isFavorite || current.isCustom) {
			list = new ArrayList<>();
			list.addAll(getCustomChannels());
			list.addAll(getFavorites());
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(current)) {
				if (i > 0)
					return list.get(i - 1);
				else
					return list.get(list.size() - 1);
			}
		}
		return current;
	}
	/**
	 * Must run after customChannels or internalChannels change, since getChannel, getFavorites and
	 * the search helpers read only originChannels.
	 */
	private void buildList()
	{
		originChannels.clear();
		originChannels.addAll(customChannels);
		originChannels.addAll(Arrays.asList(internalChannels));
	}

	// XOR-unmasks the data with the key in place, then inflates it
	private byte[] decode(byte[] data)
		throws DataFormatException
	{
		// The input array is overwritten by the XOR pass, so callers must not reuse it.
		byte[] res = new byte[0];
		Inflater inflater = new Inflater();

		if (key != null) {
			for (int i = 0; i < data.length; i++) {
				byte dataByte = data[i];
				data[i] = (byte) (dataByte ^ key[i % key.length]);
			}
		}
		inflater.setInput(data);
		// Each inflate call fills up to 8 KiB; a partial chunk is trimmed to numBytes before it is
		// appended, so the result has exactly the inflated length.
		while (!inflater.finished()) {
			int numBytes = inflater.inflate(buffer);
			byte[] chunk = buffer;
			if (numBytes != buffer.length)
				chunk = Arrays.copyOfRange(buffer, 0, numBytes);
			res = ArraysUtils.concat(res, chunk);
		}
		// Releases the Inflater's native resources once the stream is finished.
		inflater.end();
		return res;
	}

	/**
	 * Returns the first channel with this id in originChannels, or null; getGroups uses it to
	 * resolve group station ids.
	 */
	private RadioChannel findOriginalChannel(int stationId)
	{
		for (RadioChannel channel : originChannels) {
			if (channel.id == stationId)
				return channel;
		}
		return null;
	}

	/**
	 * While preparedChannels is empty it returns the first enabled internal channel. If none is
	 * enabled it falls through to preparedChannels.get(0).
	 */
	private RadioChannel getFirstChannel()
	{
		if (preparedChannels.size() == 0) {
			for (RadioChannel channel : internalChannels) {
				if (channel.enabled) {
					return channel;
				}
			}
		}
		return preparedChannels.get(0);
	}

	public static RadioList getInstance()
	{
		if (instance == null)
			instance = new RadioList();
		return instance;
	}

	/**
	 * Case-insensitive name match over originChannels; returns 0 when no name matches.
	 */
	private int getStationId(String title)
	{
		for (RadioChannel channel : originChannels) {
			if (channel.name.equalsIgnoreCase(title)) {
				return channel.id;
			}
		}
		return 0;
	}

	/**
	 * Parses the user playlist with a SAX listener that adds one channel per channel element,
	 * numbering them from lastCustomId in document order.
	 */
	private void loadCustomList()
	{
		LogHelper.i(TAG, "loadCustomList");
		if (FileUtils.checkFile(MyApp.getContext().getCacheDir() + "playlist.xml")) {
			try {
				String xmlData = FileUtils.readFile(MyApp.getContext().getCacheDir() + "playlist.xml");
				RootElement root = new RootElement("playlist");
				Element stream = root.getChild("channel");
				stream.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes)
					{
						customChannels.add(new RadioChannel(lastCustomId++,
							attributes.getValue("name"),
							attributes.getValue("stream"),
							attributes.getValue("type"),
							userStationsGroup));
					}
				});
				try {
					// Cleared before parsing so a reload does not duplicate entries; a parse error
					// keeps the channels read before it.
					customChannels.clear();
					Xml.parse(xmlData, root.getContentHandler());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks each channel as a favourite if its id has a row in the favourites table; an
	 * SQLException leaves the remaining flags as they were.
	 */
	private void loadFavorites()
	{
		try {
			for (RadioChannel internal : internalChannels) {
				internal.isFavorite = stableDatabaseHelper.getFavoritesDao().idExists(internal.id);
			}
			for (RadioChannel custom : customChannels) {
				custom.isFavorite = stableDatabaseHelper.getFavoritesDao().idExists(custom.id);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A row in the hidden-groups table, keyed by group name, means the group is hidden; groups
	 * without a row become visible.
	 */
	private void loadHiddenGroups()
	{
		try {
			for (GroupItem group : internalGroups) {
				group.isVisible = !stableDatabaseHelper.getHiddenGroupsDao().idExists(group.name);
			}
			otherGroup.isVisible = !stableDatabaseHelper.getHiddenGroupsDao().idExists(otherGroup.name);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asset bytes are unmasked and inflated by decode, turned into a String with the platform
	 * default charset, and parsed by Gson. On an I/O or inflate error the internal fields stay
	 * null.
	 */
	private void loadInternalList()
	{
		try {
			PlaylistFileFormat fileFormat = new Gson().fromJson(new String(decode(FileUtils.readerAssetFile(MyApp.getContext(), "playlist.plfs"))), PlaylistFileFormat.class);
			internalChannels = fileFormat.stations;
			internalGroups = fileFormat.groups;
			playlistConfig = fileFormat.config;
			// Group channel lists start empty because getGroups refills them on every rebuild.
			for (GroupItem group : internalGroups) {
				group.channels = new ArrayList<>();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DataFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no saved id the default -1 matches nothing, so getChannel returns its first-channel
	 * fallback.
	 */
	private void loadLastChannel()
	{
		setCurrentChannel(getChannel(prefs.getInt("channelId", -1)));
	}

	/**
	 * Reads favourites from an XML file, applies them to channels and the database, and deletes
	 * the file only after a successful parse.
	 */
	private void loadOldFavorites()
	{
		String favoritesFileName = MyApp.getContext().getCacheDir() + "favorites.xml";
		if (FileUtils.checkFile(favoritesFileName)) {
			LogHelper.i(TAG, "loadOldFavorites");
			try {
				String xmlData = FileUtils.readFile(MyApp.getContext().getCacheDir() + "favorites.xml");
				RootElement root = new RootElement("favorites");
				Element stream = root.getChild("favorite");
				stream.setStartElementListener(new StartElementListener() {
					@Override
					public void start(Attributes attributes)
					{
						// Integer.valueOf throws when the id attribute is missing; the exception
						// ends the parse and the file is kept.
						int id = Integer.valueOf(attributes.getValue("id"));
						String name = attributes.getValue("name");
						setChannelFavorite(id, true);
						if (name != null) {
							setFavorite(name);
						}
						else if (getChannel(id) != null) {
							getChannel(id).isFavorite = true;
						}
					}
				});
				try {
					Xml.parse(xmlData, root.getContentHandler());
					FileUtils.deleteFile(favoritesFileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * searchText is already trimmed and lowercased by setSearchText, so only the channel name is
	 * lowercased here. Bitrate is compared as stored, so "128" matches a bitrate of "128".
	 */
	private boolean matchSearch(RadioChannel channel)
	{
		if (TextUtils.isEmpty(searchText)) {
			return true;
		}
		return channel.name.toLowerCase().contains(searchText) ||
			channel.bitrate.contains(searchText);
	}

	/**
	 * Rewrites the whole user playlist with name, stream and type only; ids are not stored, so
	 * they are reassigned on the next load.
	 */
	private void saveCustomChannels()
	{
		LogHelper.i(TAG, "saveCustomChannels");
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "playlist");
			for (RadioChannel channel : customChannels) {
				serializer.startTag("", "channel");
				serializer.attribute("", "name", channel.name);
				serializer.attribute("", "stream", channel.stream);
				serializer.attribute("", "type", channel.type);
				serializer.endTag("", "channel");
			}
			serializer.endTag("", "playlist");
			serializer.endDocument();
			FileUtils.writeFile(writer.toString(), MyApp.getContext().getCacheDir() + "playlist.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors loadHiddenGroups: a visible group has its row deleted and a hidden group has one
	 * created or updated, keyed by group name.
	 */
	private void saveHiddenGroups()
	{
		try {
			for (GroupItem group : internalGroups) {
				if (group.isVisible) {
					stableDatabaseHelper.getHiddenGroupsDao().deleteById(group.name);
					continue;
				}
				stableDatabaseHelper.getHiddenGroupsDao().createOrUpdate(new HiddenGroupItem(group.name));
			}
			if (otherGroup.isVisible) {
				stableDatabaseHelper.getHiddenGroupsDao().deleteById(otherGroup.name);
			} else {
				stableDatabaseHelper.getHiddenGroupsDao().createOrUpdate(new HiddenGroupItem(otherGroup.name));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * New stations get a null type. The list is saved, originChannels rebuilt and the group cache
	 * dropped so the station appears on the next getGroups call.
	 */
	public void addChannel(String name, String stream)
	{
		customChannels.add(new RadioChannel(
			lastCustomId++,
			name,
			stream,
			null,
			userStationsGroup));
		save();
		buildList();
		invalidateCache();
	}

	/**
	 * Ignores entries with an empty artist or track, and an entry equal, ignoring case, to the
	 * newest stored item, so repeated metadata for the same song is recorded once.
	 */
	public void addToHistory(String artist, String track, int stationId)
	{
		if (TextUtils.isEmpty(artist) || TextUtils.isEmpty(track))
			return;

		HistoryItem last = getLastHistoryItem();
		if (last != null && last.artist.equalsIgnoreCase(artist)
			&& last.track.equalsIgnoreCase(track)
			)
			return;

		try {
			HistoryItem item = new HistoryItem(
				artist,
				track,
				stationId,
				System.currentTimeMillis(),
				false);

			stableDatabaseHelper.getHistoryDao().createOrUpdate(item);
			// Drops the cached history so getHistory reflects the new row.
			historyList.clear();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the database history and the in-memory cache together.
	 */
	public void clearHistory()
	{
		stableDatabaseHelper.clearHistory(true);
		historyList.clear();
	}

	/**
	 * Writes an empty playlist file, then rebuilds the lists so the user group disappears.
	 */
	public void clearUserStations()
	{
		customChannels.clear();
		saveCustomChannels();
		buildList();
		invalidateCache();
	}

	/**
	 * An id of 0 means a new station. A non-zero id replaces the matching custom channel at the
	 * same index, keeping its position; a non-zero id with no match leaves the list unchanged but
	 * still saves.
	 */
	public void createOrUpdate(RadioChannel channel)
	{
		channel.group = userStationsGroup;
		if (channel.id != 0) {
			for (int i = 0; i < customChannels.size(); i++) {
				if (channel.id == customChannels.get(i).id) {
					customChannels.remove(i);
					customChannels.add(i, channel);
					break;
				}
			}
		} else {
			// Pre-increment: after loading two stations lastCustomId is 10002, so the new one gets
			// 10003.
			channel.id = ++lastCustomId;
			customChannels.add(channel);
		}
		save();
		buildList();
		invalidateCache();
	}

	/**
	 * Writes the user stations as a PLS playlist numbered from 1. Two stations give File1, Title1,
	 * Length1=-1, File2, Title2, Length2=-1, then NumberOfEntries=2 and Version=2.
	 */
	public File exportCustomStations(String fileName, String path)
		throws IOException
	{
		StringBuilder builder = new StringBuilder();
		builder.append("[playlist]\n");
		int i = 0;
		for (RadioChannel channel : customChannels) {
			i++;
			builder.append("File")
				.append(i)
				.append("=")
				.append(channel.stream)
				.append('\n')
				.append("Title")
				.append(i)
				.append("=")
				.append(channel.name)
				.append('\n')
				.append("Length")
				.append(i)
				.append("=")
				.append(-1)
				.append('\n');
		}
		builder.append("NumberOfEntries=")
			.append(i)
			.append('\n')
			.append("Version=")
			.append(2);
		FileUtils.writeFile(builder.toString(), path + "/" + fileName);
		return new File(path, fileName);
	}

	/**
	 * Distinct "type bitrate" labels in the order of originChannels; a null type gives the text
	 * "null" in the label.
	 */
	public List<String> getBitrates()
	{
		List<String> res = new ArrayList<>();
		for (RadioChannel item : originChannels) {
			String bitrate = item.type + " " + item.bitrate;
			if (!res.contains(bitrate))
				res.add(bitrate);
		}
		return res;
	}

	/**
	 * Falls back to getFirstChannel instead of returning null, so callers always get a channel
	 * while an enabled internal one exists.
	 */
	public RadioChannel getChannel(int id)
	{
		for (RadioChannel channel : originChannels) {
			if (channel.id == id) {
				return channel;
			}
		}
		return getFirstChannel();
	}

	public RadioChannel getCurrentChannel()
	{
		return currentChannel;
	}

	public ArrayList<RadioChannel> getCustomChannels()
	{
		return customChannels;
	}

	/**
	 * Only enabled, non-custom favourites; custom favourites are shown in the user stations group
	 * instead.
	 */
	public ArrayList<RadioChannel> getFavorites()
	{
		ArrayList<RadioChannel> favorites = new ArrayList<>();

		for (RadioChannel channel : originChannels) {
			if (channel.isFavorite && !channel.isCustom && channel.enabled)
				favorites.add(channel);
		}
		return favorites;
	}

	public List<RadioChannel> getFavoritesList()
	{
		return getGroupedList();
	}

	/**
	 * A channel in no prepared group maps to the first prepared group.
	 */
	public GroupItem getGroup(RadioChannel channel)
	{
		for (GroupItem group : getGroups()) {
			if (group.channels.contains(channel))
				return group;
		}
		return preparedGroups.get(0);
	}

	/**
	 * Returns an empty string when the channel is in no prepared group.
	 */
	public String getGroupName(RadioChannel channel)
	{
		for (GroupItem group : getGroups()) {
			if (group.channels.contains(channel))
				return group.name;
		}
		return "";
	}

	/**
	 * Flattens the groups in display order; this order drives next, previous and random
	 * navigation.
	 */
	public List<RadioChannel> getGroupedList()
	{
		List<RadioChannel> res = new ArrayList<>();
		for (GroupItem group : getGroups()) {
			res.addAll(group.channels);
		}
		return res;
	}

	/**
	 * Rebuilds only when the cache is empty. The order is user stations, favourites, "other" when
	 * stationsBeforeGroups is set, the internal groups, then "other" otherwise. Empty groups are
	 * skipped, and isVisible is checked only for internal groups and "other".
	 */
	public ArrayList<GroupItem> getGroups()
	{
		if (preparedGroups.isEmpty()) {
			userStationsGroup.channels.clear();
			for (RadioChannel channel : customChannels) {
				channel.group = userStationsGroup;
				if (matchSearch(channel))
					userStationsGroup.channels.add(channel);
			}
			if (!userStationsGroup.channels.isEmpty())
				preparedGroups.add(userStationsGroup);

			favoritesGroup.channels.clear();
			for (RadioChannel channel : getFavorites()) {
				channel.group = favoritesGroup;
				if (channel.enabled && matchSearch(channel)) {
					favoritesGroup.channels.add(channel);
				}
			}
			if (!favoritesGroup.channels.isEmpty())
				preparedGroups.add(favoritesGroup);

			// Every enabled non-favourite match starts in "other"; internal groups then take
			// theirs back out, so "other" ends with the ungrouped stations only.
			otherGroup.channels.clear();
			for (RadioChannel channel : internalChannels) {
				if (channel.enabled && !channel.isFavorite && matchSearch(channel)) {
					otherGroup.channels.add(channel);
					channel.group = otherGroup;
				}
			}
			if (playlistConfig != null && playlistConfig.stationsBeforeGroups
				&& !otherGroup.channels.isEmpty() && otherGroup.isVisible)
				preparedGroups.add(otherGroup);

			for (GroupItem group : internalGroups) {
				group.channels.clear();
				int[] stationIds = group.stationsIds;
				for (int i : stationIds) {
					RadioChannel channel = findOriginalChannel(i);
					// A station listed in several internal groups appears in each, and its group
					// field points to the last one.
					if (channel != null && channel.enabled && !channel.isFavorite && matchSearch(channel)) {
						group.channels.add(channel);
						channel.group = group;
						otherGroup.channels.remove(channel);
					}
				}
				if (!group.channels.isEmpty() && group.isVisible) {
					preparedGroups.add(group);
				}
			}
			if ((playlistConfig == null || !playlistConfig.stationsBeforeGroups)
				&& !otherGroup.channels.isEmpty() && otherGroup.isVisible)
				preparedGroups.add(otherGroup);
		}
		return preparedGroups;
	}

	/**
	 * Favourite songs come first, then the newest ones, capped at SONG_COUNT. The result stays
	 * cached until a history write clears it.
	 */
	public List<HistoryItem> getHistory()
	{
		if (historyList.isEmpty()) {
			try {
				QueryBuilder<HistoryItem, Integer> queryBuilder = stableDatabaseHelper.getHistoryDao().queryBuilder();
				queryBuilder.orderBy("isFavorite", false);
				queryBuilder.orderBy("time", false);
				queryBuilder.limit((long) SONG_COUNT);
				List<HistoryItem> list = stableDatabaseHelper.getHistoryDao().query(queryBuilder.prepare());
				historyList.addAll(list);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return historyList;
	}

	public List<GroupItem> getInternalGroups()
	{
		return internalGroups;
	}

	/**
	 * Newest entry by time straight from the database, ignoring the cache; null when history is
	 * empty or the query fails.
	 */
	public HistoryItem getLastHistoryItem()
	{
		try {
			QueryBuilder<HistoryItem, Integer> qb = stableDatabaseHelper.getHistoryDao().queryBuilder();
			qb.orderBy("time", false);
			return stableDatabaseHelper.getHistoryDao().queryForFirst(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<RadioChannel> getList()
	{
		return getGroupedList();
	}

	/**
	 * parentId is a group index produced by getMediaGroups, so it refers to the current
	 * preparedGroups. A search change between the two calls can shift indices.
	 */
	public List<MediaBrowserCompat.MediaItem> getMediaChildren(String parentId, Resources res)
	{
		List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
		List<RadioChannel> channelList = getGroups().get(Integer.parseInt(parentId)).channels;
		for (int i = 0; i < channelList.size(); i++) {
			MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder()
				.setMediaId(String.valueOf(channelList.get(i).id))
				.setTitle(channelList.get(i).name)
				.setIconBitmap(AppUtils.getChannelBitmap(channelList.get(i), 100))
				.setMediaUri(Uri.parse(channelList.get(i).stream))
				.build();
			mediaItems.add(new MediaBrowserCompat.MediaItem(mediaDescriptionCompat, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
		}
		LogHelper.d(TAG, "getMediaChildren " + mediaItems.size());
		return mediaItems;
	}

	/**
	 * Each group's media id is its index in getGroups and its subtitle is its channel count.
	 */
	public List<MediaBrowserCompat.MediaItem> getMediaGroups()
	{
		List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
		List<GroupItem> groupList = getGroups();
		for (int i = 0; i < groupList.size(); i++) {
			MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat.Builder()
				.setMediaId(String.valueOf(i))
				.setTitle(groupList.get(i).name)
				.setSubtitle(groupList.get(i).channels.size() + "")
				.build();
			mediaItems.add(new MediaBrowserCompat.MediaItem(mediaDescriptionCompat, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
		}
		LogHelper.d(TAG, "getMediaGroups " + mediaItems.size());
		return mediaItems;
	}

	public String getSearchText()
	{
		return searchText;
	}

	/**
	 * Every internal group plus "other", regardless of visibility or emptiness, ordered by the
	 * same stationsBeforeGroups rule as getGroups.
	 */
	public List<GroupItem> getStationGroups()
	{
		ArrayList<GroupItem> res = new ArrayList<>();
		if (playlistConfig != null && playlistConfig.stationsBeforeGroups)
			res.add(otherGroup);
		res.addAll(internalGroups);
		if (playlistConfig == null || !playlistConfig.stationsBeforeGroups)
			res.add(otherGroup);
		return res;
	}

	/**
	 * Clears both caches; the next getGroups or getList call regroups from originChannels.
	 */
	public void invalidateCache()
	{
		LogHelper.i(TAG, "invalidateCache");
		if (preparedChannels != null)
			preparedChannels.clear();
		if (preparedGroups != null)
			preparedGroups.clear();
	}

	/**
	 * Removes by equals, saves the playlist and regroups; the removed station's id is not reused.
	 */
	public void removeChannel(RadioChannel channel)
	{
		customChannels.remove(channel);
		saveCustomChannels();
		buildList();
		invalidateCache();
	}

	public void save()
	{
		saveCustomChannels();
		saveHiddenGroups();
	}

	/**
	 * First case-insensitive substring match in originChannels, custom stations first; null when
	 * none matches.
	 */
	public RadioChannel searchForChannel(String word)
	{
		for (RadioChannel channel : originChannels) {
			if (channel.name.toLowerCase().contains(word.toLowerCase())) {
				return channel;
			}
		}
		return null;
	}

	/**
	 * Updates the in-memory flag and the favourites table, then drops the group cache so the
	 * channel moves between the favourites and other groups.
	 */
	public void setChannelFavorite(int id, boolean add)
	{
		try {
			getChannel(id).isFavorite = add;
			if (add) {
				stableDatabaseHelper.getFavoritesDao().createOrUpdate(new FavoriteItem(id));
			} else {
				stableDatabaseHelper.getFavoritesDao().delete(new FavoriteItem(id));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		invalidateCache();
	}

	/**
	 * Persists the id so loadLastChannel restores the channel on the next start.
	 */
	public void setCurrentChannel(RadioChannel channel)
	{
		currentChannel = channel;
		prefs.edit().putInt("channelId", channel.id).apply();
	}

	/**
	 * Flags only the first channel whose name matches ignoring case, in memory only.
	 */
	protected void setFavorite(String stationTitle)
	{
		for (RadioChannel channel : originChannels) {
			if (channel.name.equalsIgnoreCase(stationTitle)) {
				channel.isFavorite = true;
				break;
			}
		}
	}

	/**
	 * Clearing the cache makes getHistory re-sort, since favourite songs are listed first.
	 */
	public void setHistoryItemFavorite(HistoryItem item, boolean select)
	{
		item.isFavorite = select;
		try {
			stableDatabaseHelper.getHistoryDao().update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		historyList.clear();
	}

	public boolean setLastHistoryFavorite(boolean favorite)
	{
		HistoryItem item = getLastHistoryItem();
		if (item != null) {
			setHistoryItemFavorite(item, favorite);
			return true;
		}
		return false;
	}

	/**
	 * Stored trimmed and lowercased, so "  Jazz " becomes "jazz". The cache is dropped only when
	 * the text actually changes.
	 */
	public void setSearchText(String searchText)
	{
		LogHelper.d(TAG, "setSearchText ", searchText);
		String newText = searchText.trim().toLowerCase();
		if (!this.searchText.equalsIgnoreCase(newText)) {
			this.searchText = newText;
			invalidateCache();
		}
	}

}
