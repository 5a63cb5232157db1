/*
 * Feeds the play history into a sticky-header list, reading it live from the shared RadioList on
 * every call. Each row shows the track, station, cover and play time, and each header names one of
 * three groups. Headers and rows both use isRecent, so once an hour has passed since play, an item
 * crosses from the recent group to the older one and its time switches to a date. Toggling a row's
 * favorite goes through favoriteListener, which updates RadioList and calls notifyDataSetChanged
 * so rows and headers are redrawn.
 */
package com.garrorel.animeradio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import radio.playback.TrackImageLoader;

import com.garrorel.animeradio.data.HistoryItem;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.animeradio.service.RadioService;

import androidx.appcompat.content.res.AppCompatResources;

import java.text.DateFormat;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import com.garrorel.animeradio.base.R;

import com.garrorel.utils.AppUtils;
import com.garrorel.utils.CustomResources;
import com.garrorel.utils.ImageViewUtils;
import utils.DrawableTint;

@SuppressLint("UnsafeOptInUsageError")
public class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter
{

    Context context;
    LayoutInflater inflater;

    /**
     * Both icons are tinted once with the secondary text color and shared by every row.
     */
    private final Drawable favoriteOnIcon;
    private final Drawable favoriteOffIcon;
    /**
     * Locale formats from the device settings: time alone for recent rows, date alone for older
     * ones.
     */
    DateFormat timeFormat;
    DateFormat dateFormat;

    public HistoryAdapter(Context context) {
        this.context = context;
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        dateFormat = android.text.format.DateFormat.getDateFormat(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CustomResources colors = new CustomResources(context.getResources());
        favoriteOffIcon = DrawableTint.tint(AppCompatResources.getDrawable(context, R.drawable.favoriteOff), colors.getColor(R.color.textSecondary));
        favoriteOnIcon = DrawableTint.tint(AppCompatResources.getDrawable(context, R.drawable.favoriteOn), colors.getColor(R.color.textSecondary));
    }

    /**
     * Position indexes the RadioList history directly, so count and items follow that list as it
     * changes, with no copy held here.
     */
    @Override
    public HistoryItem getItem(int i) {
        return RadioList.getInstance().getHistory().get(i);
    }

    /**
     * The id is the position, so it does not follow an item that moves.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return RadioList.getInstance().getHistory().size();
    }

    // 0 - favorites, 1 - played within the last hour, 2 - older
    @Override
    public long getHeaderId(int i) {
        // Favorite wins over recency: a favorite played five minutes ago still gets 0, and a null
        // item falls through to 2.
        HistoryItem item = getItem(i);
        if (item != null) {
            if (item.isFavorite) return 0;
            if (isRecent(item.time)) return 1;
        }
        return 2;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup)
    {
        HeaderViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_header_songs, null);
            holder = new HeaderViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        // The header text is chosen from the position i; the item passed along is not read by
        // bind.
        holder.bind(getItem(i), i);
        return view;
    }

    class HeaderViewHolder {

        @BindView(R.id.tvHeaderTitle) TextView tvHeaderTitle;

        public HeaderViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void bind(HistoryItem item, int i) {
            tvHeaderTitle.setTextColor(context.getResources().getColor(R.color.textSecondary));
            // Recomputing getHeaderId here keeps the title in step with the grouping the list
            // uses.
            switch ((int)getHeaderId(i)) {
                case 0:
                    tvHeaderTitle.setText(R.string.historyFavorites);
                    break;
                case 1:
                    tvHeaderTitle.setText(R.string.historyRecent);
                    break;
                case 2:
                    tvHeaderTitle.setText(R.string.historyOlder);
                    break;
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_track, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bind(getItem(i), i);
        return view;
    }

    class ViewHolder {

        View itemView;
        HistoryItem item;

        @BindView(R.id.ivListImage) ImageView ivListImage;
        @BindView(R.id.ivFavorite) ImageView ivFavorite;
        @BindView(R.id.tvListTrackTitle) TextView tvListTrackTitle;
        @BindView(R.id.tvListStationTitle) TextView tvListStationTitle;
        @BindView(R.id.tvTime) TextView tvTime;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bind(HistoryItem historyItem, int position) {

            item = historyItem;

            ivFavorite.setImageDrawable(historyItem.isFavorite ? favoriteOnIcon : favoriteOffIcon);

            tvListTrackTitle.setText(historyItem.artist + " - " + historyItem.track);
            tvListTrackTitle.setTextColor(context.getColor(R.color.textPrimary));
            tvListStationTitle.setTextColor(context.getColor(R.color.textPrimary));
            tvTime.setTextColor(context.getColor(R.color.textSecondary));


            // A station id with no matching channel leaves the title and the image blank.
            RadioChannel channel = RadioList.getInstance().getChannel(historyItem.stationId);
            if (channel != null) {
                tvListStationTitle.setText(channel.name);

                // The cover cache is keyed by the title as RadioService formats it; on a miss the
                // channel's own bitmap is used, sized to the image view's current width.
                String title = RadioService.Companion.formatTrackTitle(historyItem.artist, historyItem.track);
                Bitmap image = TrackImageLoader.INSTANCE.getCachedCover(title);
                if (image == null)
                    image = AppUtils.getChannelBitmap(channel, ivListImage.getWidth());

                ImageViewUtils.updateImageView(ivListImage, image, channel.id, false);

            } else {
                tvListStationTitle.setText("");
                ivListImage.setImageDrawable(null);
            }

            // Example: an item played 20 minutes ago shows its time of day, and one played two
            // hours ago shows only its date.
            if (isRecent(historyItem.time)) {
                tvTime.setText(timeFormat.format(new Date(historyItem.time)));
            } else {
                tvTime.setText(dateFormat.format(new Date(historyItem.time)));
            }
        }

        @OnClick
        public void btnToggleFavoriteClick(View v) {
            // Flips the bound item's favorite flag, which also moves its header id between 0 and
            // the time-based group on the refresh.
            favoriteListener.setFavorite(item, !item.isFavorite);
        }

    }

    /**
     * Example: an item 1,800,000 ms old is recent, and one exactly 3,600,000 ms old is not, since
     * the test is strict.
     */
    private boolean isRecent(long itemTimeMs) {
        return System.currentTimeMillis() - itemTimeMs < MS_IN_HOUR;
    }

    /**
     * Shared by all rows; it writes through RadioList and then redraws the whole list, since both
     * the icon and the header depend on the flag.
     */
    SongSetFavoriteListener favoriteListener = new SongSetFavoriteListener() {
        @Override
        public void setFavorite(HistoryItem item, boolean makeFavorite) {
            RadioList.getInstance().setHistoryItemFavorite(item, makeFavorite);
            notifyDataSetChanged();
        }
    };


    /**
     * 1000 × 60 × 60 = 3,600,000 ms, one hour.
     */
    private static final long MS_IN_HOUR = 1000*60*60L;

}
