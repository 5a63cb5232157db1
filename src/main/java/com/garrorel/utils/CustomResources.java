/*
 * Wraps an existing Resources so that some color ids are answered from stored preferences instead
 * of the packaged values, while every other lookup goes to a Resources built from the wrapped
 * one's assets, display metrics and configuration.
 */
package com.garrorel.utils;

import android.content.res.Resources;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;

public class CustomResources extends Resources {
    private static final String TAG = "CustomResources";

    public CustomResources(Resources res) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Goes through the themed overload so that both forms apply the same preference overrides.
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        // Each branch reads an int from Prefs.getPrefs() under a key, with the packaged color as
        // the default. That default is computed before getInt runs, so an id missing from the
        // resources throws even when a preference is set. Several ids share a key:
        // color_toolbar_bg and color_status_bar both follow pref_color_controls_bg, and
        // color_station_active follows pref_colorAccent.
        if (id == R.color.color_station_name) {
            return Prefs.getPrefs().getInt("pref_color_station_name", super.getColor(id, theme));
        } else if (id == R.color.color_station_active) {
            return Prefs.getPrefs().getInt("pref_colorAccent", super.getColor(id, theme));
        } else if (id == R.color.colorAccent) {
            return Prefs.getPrefs().getInt("pref_colorAccent", super.getColor(id, theme));
        } else if (id == R.color.color_toolbar_icons) {
            return Prefs.getPrefs().getInt("pref_color_toolbar_icons", super.getColor(id, theme));
        } else if (id == R.color.color_control_icons) {
            return Prefs.getPrefs().getInt("pref_color_control_icons", super.getColor(id, theme));
        } else if (id == R.color.color_controls_bg) {
            return Prefs.getPrefs().getInt("pref_color_controls_bg", super.getColor(id, theme));
        } else if (id == R.color.color_toolbar_bg) {
            return Prefs.getPrefs().getInt("pref_color_controls_bg", super.getColor(id, theme));
        } else if (id == R.color.color_status_bar) {
            return Prefs.getPrefs().getInt("pref_color_controls_bg", super.getColor(id, theme));
        } else if (id == R.color.color_main_bg) {
            return Prefs.getPrefs().getInt("pref_color_main_bg", super.getColor(id, theme));
        }

        return super.getColor(id, theme);
    }
}
