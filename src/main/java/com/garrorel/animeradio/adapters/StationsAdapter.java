/*
 * Backs an expandable list of radio stations. Groups and channels are read from the RadioList
 * singleton on every call, so the adapter keeps no copy of them. Group rows show a name, a channel
 * count and an expand or collapse icon. Channel rows show the name, site or stream, bitrate,
 * favorite state and logo, and the playing channel is highlighted. setPlaying and setConnecting
 * store state in fields that ViewHolder.bindView reads, then redraw the visible rows. The favorite
 * button only reports the requested change to ChannelSetFavoriteListener.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrorel.animeradio.base.R;
import com.garrorel.animeradio.data.GroupItem;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;
import com.garrorel.utils.ImageViewUtils;

public class StationsAdapter extends BaseExpandableListAdapter {

    Context context;
    ChannelSetFavoriteListener listener;
    SharedPreferences status;
    LayoutInflater inflater;
    private final Animation connectingAnim;
    private final Drawable unfavorite;
    private final Drawable favorite;
    /**
     * Id of the channel being played, or -1 for none; it is only honoured while inPlaying is true.
     */
    private int currentPlaybackChannelId = -1;
    private int currentRecodrChannelId = -1;
    private boolean inRecording = false;
    private boolean inPlaying = false;
    /**
     * Id of the channel whose stream is opening, or -1. The row with this id shows the connecting
     * text in place of its site or stream.
     */
    private int connectingChannelId = -1;

    private static final int HEADER_FAVORITE = 0;
    private static final int HEADER_CUSTOM = 1;
    private static final int HEADER_OTHER = 2;


    public StationsAdapter(Context context, ChannelSetFavoriteListener listener) {
        this.listener = listener;
        this.context = context;
        status = context.getSharedPreferences("AnimeRadio", Context.MODE_PRIVATE);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        connectingAnim = AnimationUtils.loadAnimation(context, R.anim.picture_zoom);
        // Both heart drawables are loaded once and shared by every row instead of being loaded on
        // each bind.
        unfavorite = context.getResources().getDrawable(R.drawable.ic_action_action_favorite_outline);
        favorite = context.getResources().getDrawable(R.drawable.ic_action_action_favorite);
    }

    public RadioChannel getChildById(long childId) {
        // childId is the channel id returned by getChildId, narrowed back to int. The channel is
        // found by id, not by position, so no group position is needed.
        return RadioList.getInstance().getChannel((int) childId);
    }

    public void setPlaying(boolean playing, int currentPlaybackChannelId) {
        // Any playback report ends the connecting state. For example, setConnecting(5) followed by
        // setPlaying(true, 5) turns row 5 from the connecting text into the highlighted playing
        // row.
        connectingChannelId = -1;
        this.inPlaying = playing;
        this.currentPlaybackChannelId = currentPlaybackChannelId;
        // notifyDataSetChanged makes the list rebind its visible rows, which is the only way
        // bindView picks up the new fields.
        notifyDataSetChanged();
    }

    public void setConnecting(int currentConnectingChannelId) {
        this.connectingChannelId = currentConnectingChannelId;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return RadioList.getInstance().getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be within the current RadioList group list, which is read fresh on
        // every call.
        return RadioList.getInstance().getGroups().get(groupPosition).channels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return RadioList.getInstance().getGroups().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return RadioList.getInstance().getGroups().get(groupPosition).channels.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are channel ids rather than positions, which is what lets getChildById map a
        // child id back to its channel.
        return ((RadioChannel)getChild(groupPosition, childPosition)).id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // The holder is stored in the view's tag, so a recycled header skips the view lookups and
        // only rebinds its data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_header, null);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder)convertView.getTag();
        }

        // isExpanded comes from the list and decides which arrow icon the header shows.
        holder.bindView((GroupItem) getGroup(groupPosition), isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Same recycling pattern as the headers, using the station row layout and ViewHolder.
            convertView = inflater.inflate(R.layout.list_item_station, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.bindView((RadioChannel) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * This is a non-static inner class so that bindView can read the adapter's playback fields,
     * context and shared drawables.
     */
    class ViewHolder {

        @BindView(R.id.ivListImage) ImageView ivListImage;
        @BindView(R.id.ivLabel) ImageView ivLabel;
        @BindView(R.id.ivFavorite) ImageView ivFavorite;
        @BindView(R.id.tvListStationTitle) TextView tvStationTitle;
        @BindView(R.id.tvListStationUrl) TextView tvListStationUrl;
        @BindView(R.id.tvBitrate) TextView tvBitrate;

        /**
         * The channel most recently bound to this row. A recycled row's favorite click therefore
         * acts on the channel it currently shows.
         */
        RadioChannel channel;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindView(RadioChannel channel) {
            this.channel = channel;
            tvStationTitle.setText(channel.name);
            // The connecting state takes priority. Otherwise the site is shown when it is
            // non-empty, and the stream URL is the fallback.
            if (channel.id == connectingChannelId) {
                tvListStationUrl.setText(R.string.connecting_to_stream);
            } else {
                if (TextUtils.isEmpty(channel.site))
                    tvListStationUrl.setText(channel.stream);
                else
                    tvListStationUrl.setText(channel.site);
            }
            // A bitrate "128" becomes "128", a space, then the kbps string resource. The empty
            // text in the else branch clears a recycled row's old bitrate.
            if (!TextUtils.isEmpty(channel.bitrate))
                tvBitrate.setText(channel.bitrate + " " + context.getString(R.string.kbps));
            else
                tvBitrate.setText("");
            ivFavorite.setImageDrawable(channel.isFavorite ? favorite : unfavorite);

            // Colors are reset to the defaults on every bind because a recycled view may still
            // carry the accent colors of the playing row.
            tvStationTitle.setTextColor(context.getResources().getColor(R.color.hi_blue));
            tvListStationUrl.setTextColor(context.getResources().getColor(R.color.low_blue));
            String imageUrl;
            if (channel.isCustom)
                imageUrl = "drawable://" + R.drawable.default_image;
            else
                imageUrl = channel.logo;

            // The accent colors, and true as the last argument to ImageViewUtils, apply only when
            // playback is on and this row's id matches currentPlaybackChannelId.
            if (inPlaying) {
                if (channel.id == currentPlaybackChannelId) {
                    tvStationTitle.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    tvListStationUrl.setTextColor(context.getResources().getColor(R.color.colorAccent_54));
                    ImageViewUtils.updateImageView(ivListImage, imageUrl, channel.id, true);
                } else
                    ImageViewUtils.updateImageView(ivListImage, imageUrl, channel.id, false);
            } else
                ImageViewUtils.updateImageView(ivListImage, imageUrl, channel.id, false);

            // A case-insensitive substring test on the stream URL decides whether the label icon
            // shows. channel.stream must be non-null here.
            if (channel.stream.toLowerCase().contains("radionomy"))
                ivLabel.setVisibility(View.VISIBLE);
            else
                ivLabel.setVisibility(View.GONE);
        }

        @OnClick(R.id.btnToggleFavorite)
        public void btnToggleFavoriteClick(View sender) {
            // Passes the opposite of the current flag. This method does not change
            // channel.isFavorite itself, so the heart icon updates only on a later rebind.
            listener.setFavorite(channel, !channel.isFavorite);
        }
    }

    class HeaderViewHolder {

        @BindView(R.id.tvHeaderTitle) TextView tvHeaderTitle;
        @BindView(R.id.ivExpand) ImageView ivExpand;
        @BindView(R.id.tvCount) TextView tvCount;

        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The count is the size of the group's channel list at bind time. The icon is chosen from
         * isExpanded on every bind because header views are recycled.
         */
        public void bindView(GroupItem group, boolean isExpanded) {
            tvHeaderTitle.setText(group.name);
            tvCount.setText(String.valueOf(group.channels.size()));
            if (isExpanded)
                ivExpand.setImageResource(R.drawable.baseline_expand_less_white_24);
            else
                ivExpand.setImageResource(R.drawable.baseline_expand_more_white_24);
        }
    }
}
