/*
 * Shows every channel of the shared RadioList as one image each in a RecyclerView, reading the
 * list live for both count and binding. Unlike the dock adapter, holders keep no channel, so an
 * image can only be refreshed by binding again.
 */
package com.garrorel.animeradio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;

import com.garrorel.utils.AppUtils;

public class StationsGridAdapter extends RecyclerView.Adapter<StationsGridAdapter.ViewHolder> {

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_station_grid, null);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Position indexes the live channel list, so the list must not shrink between a count and
        // a bind.
        RadioChannel ch = RadioList.getInstance().getList().get(position);

        // The bitmap is sized to the image view's measured height at bind time, and false is
        // passed, as in the dock adapter's first bind.
        MyApp.getInstance().imageLoader.display(AppUtils.getChannelBitmap(ch, holder.ivImage.getMeasuredHeight()), holder.ivImage, false);
    }

    @Override
    public int getItemCount() {
        return RadioList.getInstance().getList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivImage) public ImageView ivImage;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);
        }
    }

}
