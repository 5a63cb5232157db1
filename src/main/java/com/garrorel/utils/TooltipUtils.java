/*
 * Shows a tooltip at most once per tooltip ID unless forceShow is set. The show count for each ID
 * is kept in preferences under a fixed prefix plus the ID. The short overload uses no delay when
 * forced, 1000 ms otherwise, and a 15000 ms duration.
 */
package com.garrorel.utils;

import android.content.Context;
import android.view.View;

import com.garrorel.animeradio.Prefs;
import com.garrorel.animeradio.base.R;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltipUtils {
    private static final String PREF_TOOLTIP_SHOWN = "pref_tooltip_shown1_";
    private static final int MAX_SHOWN_COUNT = 1;

    public static void showTooltip(Context context, final int tooltipID, View anchor, String text, Tooltip.Gravity gravity, boolean forceShow){
        showTooltip(context, tooltipID, anchor, text, gravity, forceShow, forceShow ? 0 : 1000,
                15000);
    }

    @SuppressWarnings("ConstantConditions")
    public static void showTooltip(Context context, final int tooltipID, View anchor, String text, Tooltip.Gravity gravity, boolean forceShow,
                                    int delay, int duration){
        // MAX_SHOWN_COUNT is 1, so the first call for an ID shows the tooltip and later unforced
        // calls skip it.
        int tooltipShownCount = Prefs.getPrefs().getInt(PREF_TOOLTIP_SHOWN + tooltipID, 0);

        if ((tooltipShownCount < MAX_SHOWN_COUNT) || forceShow) {

            // Any tooltip already shown with this ID is removed before the new one is made.
            Tooltip.remove(context, tooltipID);

            // Touches inside the tooltip close it and touches outside do not. The duration is
            // passed along with that close policy.
            Tooltip.make(context,
                    new Tooltip.Builder(tooltipID)
                            .anchor(anchor, gravity)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, true)
                                    .outsidePolicy(false, false), duration)
                            .text(text)
                            .withArrow(true)
                            .showDelay(delay)
                            .fadeDuration(300L)
                            .withOverlay(true)
                            .withStyleId(R.style.TooltipView)
                            .build()
            ).show();
            // The count goes up even for forced shows. apply() stores it without waiting for the
            // write.
            Prefs.getPrefs().edit().putInt(PREF_TOOLTIP_SHOWN + tooltipID, tooltipShownCount + 1).apply();
        }
    }
}
