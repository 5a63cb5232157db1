/*
 * Feeds an expandable list of station groups, with one row per radio channel, from the shared
 * RadioList instance. getGroupView and getChildView inflate a new row or reuse an old one, keep
 * the row's holder in the view tag, and let the holder's bind fill in texts, icons, colours and
 * accessibility labels. Three fields shared by all rows, playingId, playing and selectedId, decide
 * which groups show a play indicator and which row is highlighted. setSelectedId and
 * setPlayingState change these fields and redraw the whole list. Favorite taps go to the
 * ChannelClickListener, and the channel is not changed here.
 */
package com.garrorel.animeradio.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.garrorel.animeradio.data.GroupItem;
import com.garrorel.animeradio.data.RadioChannel;
import com.garrorel.animeradio.data.RadioList;

import androidx.appcompat.content.res.AppCompatResources;

import com.garrorel.animeradio.base.R;
import com.garrorel.utils.AppUtils;
import com.garrorel.utils.ImageViewUtils;

import utils.DrawableTint;

import java.util.Locale;


public class StationsListAdapter extends BaseExpandableListAdapter
{
	private Context context;
	/**
	 * Holds the channel id from the last setPlayingState call and is -1 until then. Rows and
	 * groups compare channel ids against it.
	 */
	private int playingId = -1;
	/**
	 * Tells whether playingId is really playing. With false, the playing row loses its accent
	 * colours and highlight, but its group still shows the stopped icon.
	 */
	private boolean playing = false;
	// Channel shown with the special label in its URL line and highlighted, independent of playback
	private int selectedId = -1;
	/**
	 * Groups and channels are read from this shared list on every call instead of being cached
	 * here, so a redraw shows whatever the list holds at that moment.
	 */
	private RadioList radioList = RadioList.getInstance();
	private final Animation animation;
	private final Drawable favoriteOffDrawable;
	private final Drawable favoriteOnDrawable;
	private final Drawable expandedDrawable;
	private final Drawable collapsedDrawable;
	private final Drawable playingDrawable;
	private final Drawable stoppedDrawable;
	ChannelClickListener listener;
	boolean showBitrate;
	boolean showUrl;
	LayoutInflater inflater;

	public StationsListAdapter( Context context, boolean showBitrate, boolean showUrl, ChannelClickListener listener )
	{
		this.listener = listener;
		this.context = context;
		this.showBitrate = showBitrate;
		this.showUrl = showUrl;
		inflater = ( ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) );
		// The animation and icons are loaded once and shared by all rows, and each bind tints the
		// icons again with the accent colour.
		animation = AnimationUtils.loadAnimation( context, R.anim.listAnimation );
		favoriteOffDrawable = AppCompatResources.getDrawable( context, R.drawable.favoriteOff );
		favoriteOnDrawable = AppCompatResources.getDrawable( context, R.drawable.favoriteOn );
		expandedDrawable = AppCompatResources.getDrawable( context, R.drawable.groupExpanded );
		collapsedDrawable = AppCompatResources.getDrawable( context, R.drawable.groupCollapsed );
		playingDrawable = AppCompatResources.getDrawable( context, R.drawable.playingIndicator );
		stoppedDrawable = AppCompatResources.getDrawable( context, R.drawable.stoppedIndicator );
	}
	@Override
	public Object getChild( int groupPosition, int childPosition )
	{
		return radioList.getGroups().get( groupPosition ).channels.get( childPosition );
	}
	@Override
	public long getChildId( int groupPosition, int childPosition )
	{
		// The channel's own id serves as the child id, which hasStableIds promises stays the same
		// for the same item across redraws.
		return ( ( RadioChannel )getChild( groupPosition, childPosition ) ).id;
	}
	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		ViewHolder v;
		View view;
		// A recycled view already carries its ViewHolder in the tag, so only a new view is
		// inflated and bound by id. bind runs in both cases to overwrite the previous channel's
		// contents.
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.list_item_station, null);
			v = new ViewHolder(view);
			view.setTag(v);
		} else
		{
			v = (ViewHolder)convertView.getTag();
			view = convertView;
		}
		v.bind((RadioChannel)getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public int getChildrenCount( int groupPosition )
	{
		return radioList.getGroups().get( groupPosition ).channels.size();
	}

	@Override
	public Object getGroup( int groupPosition )
	{
		return radioList.getGroups().get( groupPosition );
	}

	@Override
	public int getGroupCount()
	{
		return radioList.getGroups().size();
	}

	@Override
	public long getGroupId( int groupPosition )
	{
		// Group ids follow the position plus an offset, so group 2 gets 10002. They do not depend
		// on the group's contents.
		return groupPosition + 10000;
	}

	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
	{
		HeaderViewHolder v;
		View view;
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.list_header, null);
			HeaderViewHolder headerViewHolder = new HeaderViewHolder(view);
			view.setTag(headerViewHolder);
			v = headerViewHolder;
		}
		else
		{
			view = convertView;
			v = (HeaderViewHolder)view.getTag();
		}
		// The expansion state is passed in on every call, so a reused header always shows the icon
		// and description for its current group.
		v.bind((GroupItem)getGroup(groupPosition), isExpanded);
		return view;
	}
	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}
	/**
	 * Narrows the long id to int before the lookup, so it expects ids in the form getChildId
	 * returns.
	 */
	public RadioChannel getChannelById( long id )
	{
		return radioList.getChannel( (int)id );
	}

	class HeaderViewHolder
	{
		ImageView ivExpand;
		ImageView ivPlay;
		TextView tvCount;
		TextView tvHeaderTitle;
		View itemView;

		public HeaderViewHolder( View view )
		{
			itemView = view;
			ButterKnife.bind( this, view );
		}

		public void bind( final GroupItem groupItem, final boolean isExpanded )
		{
			// A new delegate is set on each bind and captures this group's name, size and
			// expansion state, so a reused header never reports the previous group.
			ViewCompat.setAccessibilityDelegate( itemView, new AccessibilityDelegateCompat()
			{
				@Override
				public void onInitializeAccessibilityNodeInfo( View host, AccessibilityNodeInfoCompat info )
				{
					super.onInitializeAccessibilityNodeInfo( host, info );
					Context localContext = context;
					int i;
					if(isExpanded)
						i = R.string.groupExpandedDescription;
					else
						i = R.string.groupCollapsedDescription;
					// The string gets two format arguments, the group name and then its channel
					// count.
					info.setContentDescription(localContext.getString(i, groupItem.name, groupItem.channels.size()));
					// The standard click action, relabelled here as toggling the group.
					info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, host.getContext().getString(R.string.toggleGroupAction)));
				}
			});
			tvHeaderTitle.setText(groupItem.name);
			TextView titleView = tvHeaderTitle;
			Resources resources = context.getResources();
			int i = R.color.accent;
			titleView.setTextColor(resources.getColor(R.color.accent));
			tvCount.setText(String.valueOf(groupItem.channels.size()));
			tvCount.setTextColor(context.getResources().getColor(i));
			ImageView expandView = ivExpand;
			Drawable expandIcon;
			if (isExpanded)
				expandIcon = expandedDrawable;
			else
				expandIcon = collapsedDrawable;
			expandView.setImageDrawable(DrawableTint.tint(expandIcon, StationsListAdapter.this.context.getResources().getColor(i)));
			// The indicator appears when the group holds the playing channel or the selected one.
			// For example, with selectedId 7 in this group and playing false, the stopped icon
			// shows.
			if ((!groupItem.contain(playingId)) && (!groupItem.contain(selectedId)))
			{
				ivPlay.setVisibility(View.GONE);
				return;
			}
			ivPlay.setVisibility(View.VISIBLE);
			if (StationsListAdapter.this.playing)
				ivPlay.setImageDrawable(DrawableTint.tint(playingDrawable, StationsListAdapter.this.context.getResources().getColor(i)));
			else
				ivPlay.setImageDrawable(DrawableTint.tint(stoppedDrawable, StationsListAdapter.this.context.getResources().getColor(i)));
			return;
		}
	}
	class ViewHolder
	{
		RadioChannel channel;
		ImageView ivListImage;
		ImageView ivFavorite;
		TextView tvStationTitle;
		TextView tvListStationUrl;
		TextView tvBitrate;
		View selected;
		View btnToggleFavorite;
		View listItem;

		public ViewHolder(View itemView)
		{
			// Unlike the header holder, no itemView is kept, and the accessibility delegate goes
			// on listItem instead.
			ButterKnife.bind(this, itemView);
		}

		@OnLongClick
		public boolean btnToggleFavoriteLongClick(View view) {
			// Asks for the opposite of the current state, so a long press can remove a favorite,
			// which a tap cannot. It uses channel from the last bind, so bind must have run first.
			StationsListAdapter.this.listener.onFavoriteChanged(channel, !channel.isFavorite);
			return true;
		}
		public void bind(final RadioChannel radioChannel)
		{
			channel = radioChannel;
			ViewCompat.setAccessibilityDelegate(listItem, new AccessibilityDelegateCompat()
			{
				@Override
				public void onInitializeAccessibilityNodeInfo( View host, AccessibilityNodeInfoCompat info)
				{
					super.onInitializeAccessibilityNodeInfo( host, info);
					String str;
					// The spoken label prefers iconText over name, lowercased with the root
					// locale. For example, an empty iconText with name "ABC FM" gives "abc fm",
					// and if both are empty the stationNoName string is used.
					if (radioChannel.iconText.isEmpty())
						str = radioChannel.name.toLowerCase(Locale.ROOT);
					else
						str = radioChannel.iconText.toLowerCase(Locale.ROOT);
					if (str.isEmpty())
						str = StationsListAdapter.this.context.getString(R.string.stationNoName);
					info.setContentDescription(str);
					info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, host.getContext().getString(R.string.clickActionLabel)));
					// The standard long-click action, matching the long-press favorite
					// toggle.
					info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, host.getContext().getString(R.string.longClickActionLabel)));
				}
			});
			if (StationsListAdapter.this.showBitrate)
				tvBitrate.setVisibility(View.VISIBLE);
			else
				tvBitrate.setVisibility(View.GONE);
			// The URL line shows when URLs are enabled or when this row is the selected one,
			// because that row needs its label even with URLs turned off.
			if ((!StationsListAdapter.this.showUrl) && (radioChannel.id != StationsListAdapter.this.selectedId))
				tvListStationUrl.setVisibility(View.GONE);
			else
				tvListStationUrl.setVisibility(View.VISIBLE);
			tvStationTitle.setText(radioChannel.name);
			// The selected label comes before any address. Otherwise site is used, and stream is
			// the fallback when site is null or empty.
			if (radioChannel.id == StationsListAdapter.this.selectedId)
				tvListStationUrl.setText(StationsListAdapter.this.context.getString(R.string.selectedStationText));
			else if (TextUtils.isEmpty(radioChannel.site))
				tvListStationUrl.setText(radioChannel.stream);
			else
				tvListStationUrl.setText(radioChannel.site);
			if (!TextUtils.isEmpty(radioChannel.bitrate))
			{
				TextView bitrateView = tvBitrate;
				String str1;
				// Drops a trailing "000" only. For example, "128000" becomes "128" and "100000"
				// becomes "100", while "320001" stays as it is.
				if (radioChannel.bitrate.endsWith("000"))
					str1 = radioChannel.bitrate.substring(0, radioChannel.bitrate.length() - 3);
				else
					str1 = radioChannel.bitrate;
				bitrateView.setText(str1 + " " + StationsListAdapter.this.context.getString(R.string.bitrateUnit));
			}
			else
			{
				// Cleared explicitly so a recycled row does not keep the previous channel's
				// bitrate.
				tvBitrate.setText("");
			}

			ImageView favoriteView = ivFavorite;
			Drawable favoriteIcon;
			if (radioChannel.isFavorite)
				favoriteIcon = favoriteOnDrawable;
			else
				favoriteIcon = favoriteOffDrawable;
			favoriteView.setImageDrawable(DrawableTint.tint(favoriteIcon, StationsListAdapter.this.context.getResources().getColor(R.color.accent)));
			if (radioChannel.isFavorite)
				btnToggleFavorite.setContentDescription(context.getString(R.string.favoriteDescription));
			else
				btnToggleFavorite.setContentDescription(context.getString(R.string.notFavoriteDescription));
			// Text colours are reset to the default first and then changed below for the playing
			// row, so a recycled row does not keep accent text.
			int primaryTextColor = StationsListAdapter.this.context.getResources().getColor(R.color.primaryText);
			tvStationTitle.setTextColor(primaryTextColor);
			tvListStationUrl.setTextColor(primaryTextColor);
			tvBitrate.setTextColor(context.getResources().getColor(R.color.accent));
			// The highlight goes to the selected row, or to the playing row only while playing is
			// true. For example, playingId 5 with playing false leaves row 5 plain unless it is
			// also selected.
			if ((radioChannel.id != selectedId) && ((!playing) || (radioChannel.id != playingId)))
				selected.setBackground(null);
			else
				selected.setBackground(new PillDrawable(context.getResources().getColor(R.color.selectedBackground)));

			// Only the playing row passes true to updateImageView. The bitmap is sized from
			// ivListImage's current width, which is 0 before the first layout pass.
			if (StationsListAdapter.this.playing)
			{
				if (radioChannel.id == StationsListAdapter.this.playingId)
				{
					tvStationTitle.setTextColor(context.getResources().getColor(R.color.accent));
					tvListStationUrl.setTextColor(context.getResources().getColor(R.color.accent));
					ImageViewUtils.updateImageView( ivListImage, AppUtils.getChannelBitmap( radioChannel, ivListImage.getWidth() ), radioChannel.id, true );
				}
				else
				{
					ImageViewUtils.updateImageView( ivListImage, AppUtils.getChannelBitmap( radioChannel, ivListImage.getWidth() ), radioChannel.id, false );
				}
			}
			else
			{
				ImageViewUtils.updateImageView( ivListImage, AppUtils.getChannelBitmap( radioChannel, ivListImage.getWidth() ), radioChannel.id, false );
			}
		}

		@OnClick
		public void btnToggleFavoriteClick(View view)
		{
			// A tap only adds a favorite. On a channel that is already a favorite it shows a toast
			// and changes nothing, and removal is left to the long press.
			if (channel.isFavorite){
				Toast.makeText(StationsListAdapter.this.context, R.string.alreadyFavorite, Toast.LENGTH_SHORT).show();
			}
			else{
				StationsListAdapter.this.listener.onFavoriteChanged(channel, true);
			}
		}
	}
	
	/**
	 * Redraws every row even when the id has not changed. A later setPlayingState call that does
	 * not return early resets the id to -1.
	 */
	public void setSelectedId(int id)
	{
		selectedId = id;
		notifyDataSetChanged();
	}
	/**
	 * Any playback update clears the selection. It returns early only when nothing changed and no
	 * channel was selected; otherwise the list is redrawn.
	 */
	public void setPlayingState(boolean isPlaying, int channelId)
	{
		if ((this.playing == isPlaying) && (this.playingId == channelId) && (this.selectedId == -1))
			return;
		this.selectedId = -1;
		this.playing = isPlaying;
		this.playingId = channelId;
		notifyDataSetChanged();
	}

	// Filled rounded rectangle with fully rounded ends, used as the selection background
	public static class PillDrawable extends Drawable{
	  private final int color;
	  /**
	   * endCap is recomputed on every bounds change and is not read by draw.
	   */
	  private final RectF endCap = new RectF();
	  private final Paint paint;
	  private final RectF rect = new RectF();
	  private float radius;
	  private int alpha = 255;
	  public PillDrawable( int color ) {
	    super();
	    this.color = color;
	    this.paint = new Paint();
	    this.paint.setAntiAlias( true );
	  }

	  @Override
	  public void draw( Canvas canvas ) {
	    // Style and colour are set again on each draw. For example, a colour alpha of 128 with a
	    // drawable alpha of 128 draws at 64.
	    this.paint.setStyle( Paint.Style.FILL );
	    this.paint.setColor( this.color );
	    // The alpha set on the drawable scales the colour's own alpha.
	    this.paint.setAlpha( Color.alpha( this.color ) * this.alpha / 255 );
	    canvas.drawRoundRect( this.rect, this.radius, this.radius, this.paint );
	  }

	  @Override
	  public int getOpacity() {
	    // -3 is PixelFormat.TRANSLUCENT, which fits because the rounded ends leave some pixels
	    // uncovered.
	    return -3;
	  }

	  @Override
	  protected void onBoundsChange( Rect bounds ) {
	    super.onBoundsChange( bounds );
	    // Half the height as the corner radius makes each end a full semicircle. For example,
	    // bounds of 300 by 40 give a radius of 20, and rect takes the bounds' size starting at
	    // 0,0.
	    this.radius = ( bounds.height() / 2.0F );
	    this.rect.set( 0.0F, 0.0F, bounds.width(), bounds.height() );
	    this.endCap.set( bounds.width() - bounds.height(), 0.0F, bounds.width(), bounds.height() );
	  }

	  @Override
	  public void setAlpha( int alpha ) {
	    // Only stored here and applied at the next draw.
	    this.alpha = alpha;
	  }

	  @Override
	  public void setColorFilter( ColorFilter colorFilter ) {
	    this.paint.setColorFilter( colorFilter );
	  }
	}
}
