/*
 * Holds the app's preference key names and one SharedPreferences store, opened under PREFS_NAME in
 * private mode and shared statically by every caller. The array helpers spread a float array or a
 * string list over indexed keys in whichever SharedPreferences is passed in. Three getters read
 * boolean flags from the shared store, with false as the default.
 */
package com.garrorel.animeradio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Prefs {

    /**
     * Opened once, when Prefs is first loaded, so MyApp.getContext() must already return a context
     * at that moment. Using PREFS_NAME before its declaration works because it is a compile-time
     * constant inlined here.
     */
    static SharedPreferences prefs = MyApp.getContext().getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE);

    public static final String PREFS_NAME = "AnimeRadio";
    public static final String PREFS_FAV_MODE = "favoriteMode";
    public static final String PREFS_LAST_CHANNEL = "channelId";
    public static final String PREFS_COUNTRY_ID = "currentCountryId";
    public static final String PREFS_NEED_UPDATE = "updateChannels";
    public static final String PREFS_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String PREFS_LAST_REMAIND_TIME = "lastRemind";
    public static final String PREFS_GROUPS_VIEW = "groupView";
    public static final String PREFS_TURNOFF_TIME = "turnoff_time";
    public static final String PREFS_STREAM_QUALITY = "Quality";
    public static final String PREFS_LAST_TIMER = "prefs_last_timer";
    public static final String PREFS_APP_VERSION = "version";
    public static final String PREFS_LAST_MESSAGE_ID = "last_message_id";
    public static final String PREF_COLOR_ACCENT = "pref_colorAccent";
    public static final String PREF_MAIN_BG = "pref_color_main_bg";
    public static final String PREF_COLOR_TOOLBAR_ICONS = "pref_color_toolbar_icons";
    public static final String PREF_COLOR_STATION_NAME = "pref_color_station_name";
    public static final String PREF_COLOR_CONTROL_ICONS = "pref_color_control_icons";
    public static final String PREF_COLOR_CONTROLS_BG = "pref_color_controls_bg";
    public static final String PREF_COLORS_PRESETS = "pref_colors_preset";
    public static final String PREF_RESUME_ON_START = "pref_resume_on_start";
    public static final String PREF_OUTPUT_FREQ = "pref_output_freq";
    public static final String PREF_NET_BUFFER = "pref_net_buffer_size";
    public static final String PREF_DEV_BUFFER = "pref_audio_dev_buffer_size";
    public static final String PREF_STUCK_BUFFER_TIMEOUT = "pref_stuck_buffer_timeout";
    public static final String PREF_STOP_WHEN_UNPLUGGED = "pref_pause_on_unplug";
    public static final String PREF_RESUME_ON_HEADPHONES_PLUG_IN = "pref_resume_on_headphones_plug_in";
    public static final String PREF_KEEP_PLAY_ON_LOST_AUDIO_FOCUS = "pref_keep_play_lost_audio_focus";
    public static final String PREF_KEEP_TRYING_RECONNECT = "pref_keep_try_reconnect";
    public static final String PREF_RADIO_PLAYER = "pref_radio_player";
    public static final String PREF_EQ_ENABLED = "pref_eq_enabled";
    public static final String PREF_SELECTED_EQ = "pref_selected_eq";
    public static final String PREF_EQ_PRESET = "pref_eq_preset_";
    public static final String PREF_EQ_PARAM = "pref_eq_param_";
    public static final String PREF_AUTOMATIC_LIST_UPDATE = "pref_list_update";
    public static final String PREF_PROXY_SERVER = "proxy_server";
    public static final String PREF_USE_PROXY = "use_proxy";
    public static final String PREF_LOAD_IMAGES = "pref_load_images";
    public static final String PREF_SHOW_BITRATE = "pref_show_bitrate";
    public static final String PREF_SHOW_BUFFER_BAR = "pref_show_buffer_bar";
    public static final String PREF_DISABLE_CHROMECAST = "pref_disable_chromecast";
    public static final String PREF_SORT_BY_NAME = "pref_sort_by_name";
    public static final String PREF_LOCKSCREEN_NOTIFICATION = "pref_lockscreen_notification";
    public static final String PREF_ENABLE_LOCKSCREEN_CONTROLS = "pref_enable_lockscreen_controls";
    public static final String PREF_EQ_PREAMP = "pref_eq_preamp";
    public static final String PREF_EQ_LOW_SHELF = "pref_eq_low_shelf";
    public static final String PREF_EQ_HIGH_SHELF = "pref_eq_high_shelf";
    public static final String PREF_EQ_BANDWIDTH = "pref_eq_bandwidth";
    public static final String PREF_EQ_BALANCE = "pref_eq_balance";
    public static final String PREF_EQ_VOLUME = "pref_eq_volume";
    public static final String PREF_COMPRESSOR_ENABLED = "pref_compressor_enabled";
    public static final String PREF_LOOK_FOR_TRACK_IMAGE = "pref_look_for_track_image";
    public static final String HIDE_BANNER = "hide_banner";
    public static final String PREF_ASK_TO_BUY_COUNT = "prefs_ask_to_buy_count";


    public static SharedPreferences getPrefs()
    {
        return prefs;
    }

    /**
     * Reads size floats from keys made of key plus the decimal index, with no separator: key "eq_"
     * and size 3 read "eq_0", "eq_1" and "eq_2". A missing key yields defValue, size 0 gives an
     * empty array, and a negative size throws NegativeArraySizeException.
     */
    public static float[] getFloatArray(SharedPreferences preferences, String key, int size, float defValue) {
        float[] array = new float[size];
        for(int i=0;i<size;i++)
            array[i] = preferences.getFloat(key+i, defValue);
        return array;
    }

    /**
     * Writes each element to key plus its index in one editor, through apply(), which updates
     * memory at once and writes to disk in the background. The length is not stored, so readers
     * must pass the size to getFloatArray. Indices beyond the end of a shorter new array keep
     * their earlier values.
     */
    public static void putFloatArray(SharedPreferences preferences, String key, float[] array) {
        SharedPreferences.Editor editor = preferences.edit();
        for(int i=0;i<array.length; i++)
            editor.putFloat(key+i, array[i]);
        editor.apply();
    }

    /**
     * Stores the list length under key plus "_count" beside the items, so getStringArray knows how
     * many to read. For key "hist" and ["a", "b"] it writes hist_count=2, hist0="a" and hist1="b".
     * A null element passed to putString removes that key.
     */
    public static void putStringArray(SharedPreferences preferences, String key, List<String> array) {
        SharedPreferences.Editor stringsEditor = preferences.edit();
        stringsEditor.putInt(key + "_count", array.size());
        for(int i=0;i<array.size(); i++)
            stringsEditor.putString(key+i, array.get(i));
        stringsEditor.apply();
    }

    /**
     * With no count stored, len is 0 and an empty list is returned. An item key that is absent,
     * including one removed by a null write, reads back as an empty string.
     */
    public static List<String> getStringArray(SharedPreferences preferences, String key) {
        int len = preferences.getInt(key +"_count", 0);
        List<String> array = new ArrayList<>();
        for(int i=0;i<len; i++)
            array.add(preferences.getString(key + i, ""));
        return array;
    }

    /**
     * These getters read the shared store and return false when the key has never been set.
     */
    public static boolean isShowBitrate()
    {
        return prefs.getBoolean(PREF_SHOW_BITRATE, false);
    }

    public static boolean keepPlayOnAudioLost()
    {
        return prefs.getBoolean(PREF_KEEP_PLAY_ON_LOST_AUDIO_FOCUS, false);
    }

    public static boolean resumeOnPlugIn()
    {
        return prefs.getBoolean(PREF_RESUME_ON_HEADPHONES_PLUG_IN, false);
    }
}
