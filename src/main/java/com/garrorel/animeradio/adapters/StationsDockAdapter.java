/*
 * Shows every channel of the shared RadioList as an image in a RecyclerView, reading the list on
 * each count and bind. Each holder remembers its channel, so callers can later redraw it with
 * reloadImage or replace the picture with showBitmap. Both of those pass true to the image loader,
 * where the first bind passes false.
 */
package com.garrorel.animeradio.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.base.R;
import com.garrorel.utils.AppUtils;

public class StationsDockAdapter extends RecyclerView.Adapter<StationsDockAdapter.ViewHolder> {

    public StationsDockAdapter() {
    }


    // Create new views (invoked by the layout manager)
    @Override
    public StationsDockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_station_dock, null);

        StationsDockAdapter.ViewHolder viewHolder = new StationsDockAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Position indexes RadioList's live channel list, so it must match the count the adapter
        // last reported.
        RadioChannel ch = RadioList.getInstance().getList().get(position);
        holder.bind(ch);
    }

    @Override
    public int getItemCount() {
        return RadioList.getInstance().getList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivImage) public ImageView ivImage;
        RadioChannel channel;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);
        }

        public void bind(RadioChannel ch) {
            channel = ch;
            // The channel bitmap is sized by the measured height of ivImage at bind time.
            MyApp.getInstance().imageLoader.display(AppUtils.getChannelBitmap(ch, ivImage.getMeasuredHeight()), ivImage, false);
            ivImage.setContentDescription(ch.name);
        }

        /**
         * Does nothing until bind has set a channel.
         */
        public void reloadImage(){
            if (channel != null)
                MyApp.getInstance().imageLoader.display(AppUtils.getChannelBitmap(channel, ivImage.getMeasuredHeight()), ivImage, true);
        }

        /**
         * Shows the given bitmap without changing the stored channel, so a later reloadImage
         * restores the channel image.
         */
        public void showBitmap(Bitmap bitmap){
            MyApp.getInstance().imageLoader.display(bitmap, ivImage, true);
        }
    }

}
