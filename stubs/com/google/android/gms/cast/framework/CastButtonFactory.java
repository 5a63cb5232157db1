/* Stand-in for Google Cast's CastButtonFactory (play-services-cast-framework is not served): no cast
 * device is ever found, so the media route button of the menu stays hidden. */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        item.setVisible(false);
        return item;
    }
}
