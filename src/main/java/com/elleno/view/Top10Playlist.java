/*
 * A playlist tile that inflates block_playlist into itself, binds a thumbnail and three text
 * views, and fills the texts from XML attributes. Callers can later change the round number, the
 * name text and the thumbnail URL. When the layout has a thumbnail, it is loaded with Picasso and
 * its width is tied to the tile's height.
 */
package com.elleno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.elleno.R;
import com.squareup.picasso.Picasso;

import nl.fenralix.tagmanager.TagHelper;

public class Top10Playlist extends RelativeLayout
{
	private Context mCtx;

	@InjectView(R.id.playlist_thumb)
	@Optional
	ImageView mThumb;

	@InjectView(R.id.playlist_name)
	TextView tvNname;
	
	@InjectView(R.id.playlist_number)
	TextView tvNumber;
	
	@InjectView(R.id.playlist_type)
	TextView tvType;
	
	public Top10Playlist(Context context)
	{
		super(context);
		init(context, null);
	}
	public Top10Playlist(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	public Top10Playlist(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context ctx, AttributeSet attrs)
	{
		this.mCtx = ctx;
		
		// Inflation must come before ButterKnife.inject, since the bound fields are looked up
		// among the children it adds.
		inflate(ctx, R.layout.block_playlist, this);
		
		ButterKnife.inject(this);
		
		// Indices 2, 1 and 3 of the Top10Playlist styleable feed the name, round and type texts;
		// with no attribute set, as from the one-argument constructor, each getString returns
		// null.
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.Top10Playlist, 0, 0);
		String playlistName = a.getString(2);
		String roundName = a.getString(1);
		String typeName = a.getString(3);
		a.recycle();

		if (playlistName != null)
		{
			TagHelper.setText(this.tvNname, playlistName); 
		}
		if (typeName != null)
		{
			TagHelper.setText(this.tvType, typeName); 
		}
		
		TagHelper.setText(this.tvNumber, roundName);
		
		// Starts the thumbnail on the placeholder image until a URL is given.
		setThumb(null);
	}

	public void setRoundNumber(int round)
	{
		tvNumber.setText(String.valueOf(round));
	}
	
	public void setTopname(String type)
	{
		tvNname.setText(type);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keep the thumbnail at a 16:9 ratio relative to the view height
		if(mThumb != null) {
			// Integer arithmetic on the height: 90 px gives 160 px, while 100 px gives 1600 / 9 =
			// 177.
			mThumb.getLayoutParams().width = getHeight() * 16 / 9;
		}
	}
	
	public void setThumb(String thumb) {
		if (mThumb != null) {
			
			// Null or empty input shows the placeholder directly; otherwise Picasso shows it while
			// loading and again if the load fails.
			if ( (thumb != null) && !thumb.equals("")) {
				Picasso.with(mCtx)
						.load(thumb)
						.placeholder(R.drawable.placeholder_playlist)
						.error(R.drawable.placeholder_playlist)
						.into(mThumb);
			} else {
				mThumb.setImageResource(R.drawable.placeholder_playlist);
			}
		}
	}
}
