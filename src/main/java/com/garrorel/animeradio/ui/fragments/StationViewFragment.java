package com.garrorel.animeradio.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import base.BaseFragment;

import butterknife.BindView;

import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.nostra13.universalimageloader.core.ImageLoader;

import res.DrawableRes;
import res.LayoutRes;

import utils.ImageUtils;

/**
 * Shows one station's title and logo and colours the text from the logo's palette.
 */
public class StationViewFragment extends BaseFragment {

    @BindView
    TextView tvTrackTitle;
    @BindView
    TextView tvStationTitle;
    @BindView
    ImageView ivImage;

    // Returns the first swatch the palette provides, or null if it has none
    private Palette.Swatch pickSwatch(Palette p) {
        // The swatches are checked in a fixed order, and the first non-null one wins.
        if (p.i() != null)
            return p.i();
        else if (p.n() != null)
            return p.n();
        else if (p.h() != null)
            return p.h();
        else if (p.k() != null)
            return p.k();
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_station_view;
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState) {
        // Falls back to station id 1 if the arguments lack "outstate:stationId".
        int channelId = x().getInt("outstate:stationId", 1);
        RadioChannel channel = RadioList.getInstance().getChannel(channelId);
        tvStationTitle.setText(channel.name);
        ImageLoader.h().d(channel.logo, ivImage, MyApp.getInstance().imageOptions);

        Bitmap bm2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/4 width and height, so a 400x400 logo becomes 100x100. That is enough for
        // the palette and uses about 1/16 of the memory.
        options.inSampleSize = 4;
        if (channel.isCustom) {
            // Custom stations use the bundled icon; the options are not applied to it.
            bm2 = BitmapFactory.decodeResource(z().getResources(), DrawableRes.ic_custom_station);
        } else
            bm2 = ImageUtils.decodeBitmap(z(), channel.logo, options);
        // If decoding fails, the text keeps its layout colours.
        if (bm2 != null) {
            Palette palette = Palette.b(bm2).a();
            Palette.Swatch mSwatch = pickSwatch(palette);

            if (mSwatch != null) {
                tvStationTitle.setTextColor(mSwatch.e());
                tvTrackTitle.setTextColor(mSwatch.e());
            }
        }
    }

    @Override
    protected void onStopPlayback() {

    }

    @Override
    protected void restoreState(Bundle savedState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }
}
