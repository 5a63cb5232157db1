/*
 * Shows a single station, looked up by the id in the fragment arguments, with its name and image.
 * It then colours the station and track titles with a text swatch taken from a palette of the
 * station logo.
 */
package com.garrorel.animeradio.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import base.BaseFragment;

import butterknife.BindView;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.utils.AppUtils;

public class StationViewFragment extends BaseFragment {

    @BindView(R.id.tvTrackTitle)
    TextView tvTrackTitle;
    @BindView(R.id.tvStationTitle)
    TextView tvStationTitle;
    @BindView(R.id.ivImage)
    ImageView ivImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_view;
    }

    @Override
    protected void onFragmentViewCreated(Bundle savedInstanceState) {
        // If the arguments lack the key, station 1 is shown; missing arguments make
        // requireArguments throw.
        int channelId = requireArguments().getInt("outstate:stationId", 1);
        RadioChannel channel = RadioList.getInstance().getChannel(channelId);
        tvStationTitle.setText(channel.name);
        // The main image is requested at size 0, unlike the logo below.
        ivImage.setImageBitmap(AppUtils.getChannelBitmap(channel, 0));

        Bitmap logo;
        // A 100x100 logo is enough for the palette.
        if (channel.isCustom) {
            // Custom stations use the bundled icon.
            logo = BitmapFactory.decodeResource(requireContext().getResources(), R.drawable.ic_custom_station);
        } else
            logo = AppUtils.getChannelBitmap(channel, 100);
        // When no logo bitmap is available, palette generation is skipped and the titles keep
        // their layout colours.
        if (logo != null) {
            Palette palette = Palette.from(logo).generate();
            Palette.Swatch swatch = AppUtils.getTextSwatch(palette);

            // Without a suitable swatch the colours are left unchanged; otherwise both titles get
            // the same colour.
            if (swatch != null) {
                tvStationTitle.setTextColor(swatch.getRgb());
                tvTrackTitle.setTextColor(swatch.getRgb());
            }
        }
    }

    @Override
    protected void onFragmentViewDestroyed() {

    }

    @Override
    protected void restoreState(Bundle savedState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }
}
