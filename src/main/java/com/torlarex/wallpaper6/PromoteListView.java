/*
 * Shows a black list of promote entries, each a map, where positions in titlePositions render as
 * header rows with title and content text and the rest render as link rows with title, icon and
 * rank image. The adapter and the click listener read the same list and title set, so both must
 * stay in step. Clicking a link row derives a point cost from its rank image and checks the
 * balance in MainActivity.totalmoney. It then either shows a toast, or spends the points through
 * AppConnect and opens the row's "link" with an ACTION_VIEW intent.
 */
package com.torlarex.wallpaper6;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * List of promote entries that mixes plain title rows (positions in titlePositions) with link rows; clicking a
 * link row spends points before opening its link.
 */
public class PromoteListView extends ListView {
	/**
	 * Holds the views of a link row so a recycled row can skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView imageView1;
		public ImageView imageView2;
		public TextView textView;
	}
	
	/**
	 * Holds the two text views of a title row, reused the same way.
	 */
	public static class ViewHolder2 {
		public TextView textView1;
		public TextView textView2;
	}
	
	/**
	 * Picks how a link row's "img" value is read: true means it is a Drawable, false means it is a
	 * drawable resource id.
	 */
	private boolean useNetXml = false;
	
	public PromoteListView(final Context context,final ArrayList<Map<String, Object>> list,final HashSet<Integer> titlePositions,boolean useNetXml) {
		super(context);
		
		this.useNetXml = useNetXml;

		MyCustomAdapter adapter = new MyCustomAdapter(context,list,titlePositions);
		setAdapter(adapter);
		setBackgroundColor(Color.BLACK);
		setDivider(new ColorDrawable(Color.WHITE));
		setDividerHeight(1);
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Header rows neither cost points nor open anything.
				if (titlePositions.contains(position)) {
					return;
				}
				
					// The "rank" value is the drawable resource id the adapter shows as the rank
					// image, so its cost level is found by comparing it with the ids of rank1,
					// rank2, rank3 and rank5, looked up by name in the package named by
					// R.string.mypackage.
					int rankstar = Integer.parseInt(list.get(position).get("rank").toString());
					int rankstar1 = context.getResources().getIdentifier("rank1", "drawable", context.getResources().getString(R.string.mypackage));
					int rankstar2 = context.getResources().getIdentifier("rank2", "drawable", context.getResources().getString(R.string.mypackage));
					int rankstar3 = context.getResources().getIdentifier("rank3", "drawable", context.getResources().getString(R.string.mypackage));
					int rankstar5 = context.getResources().getIdentifier("rank5", "drawable", context.getResources().getString(R.string.mypackage));
					
					// A rank image that matches none of the four ids is charged as level 3.
					int rank = 3;
					if (rankstar == rankstar1) {
						rank = 1;
					} else if (rankstar == rankstar2) {
						rank = 2;
					} else if (rankstar == rankstar3) {
						rank = 3;
					} else if (rankstar == rankstar5) {
						rank = 5;
					}
					// Cost is the level times the R.string.rankpow number; for example, with the
					// rank2 image and a rankpow of 10 the row costs 20 points.
					int needhow = rank * Integer.parseInt(context.getString(R.string.rankpow));
					int totalmoney = 0;
					// The balance is read from the static MainActivity.totalmoney right after
					// asking AppConnect for points with the activity as callback; in any other
					// context it stays 0, so every row with a positive cost shows the toast.
					if (context instanceof MainActivity) {
						AppConnect.getInstance(context).getPoints((MainActivity)context);
						totalmoney = MainActivity.totalmoney;
					}
					
					if (totalmoney < needhow) {
						String promote = context.getString(R.string.need) + " " +
								needhow +
								context.getString(R.string.point) + " " +
								context.getString(R.string.noteuser);
						Toast.makeText(context, promote, Toast.LENGTH_SHORT).show();
					} else {
						if (context instanceof MainActivity) {
							// Points are spent only when the context is MainActivity, but the link
							// opens whenever the balance check passes.
							AppConnect.getInstance(context).spendPoints(needhow,(MainActivity)context);
						}
						
						String uriString = list.get(position).get("link").toString();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
						context.startActivity(intent);
					}
			}
			
		});


	}
	
	/**
	 * Adapter over the given list; titlePositions holds the positions that render as title rows.
	 */
	private class MyCustomAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<Map<String, Object>> list;
		private HashSet<Integer> mTitles;
		
		/**
		 * View types must stay within 0 to getViewTypeCount() - 1 so ListView keeps separate
		 * recycle pools for link rows and title rows.
		 */
		private static final int TYPE_ITEM = 0;
	    private static final int TYPE_TITLE = 1;
		
		public MyCustomAdapter(Context context,ArrayList<Map<String, Object>> list,HashSet<Integer> titlePositions) 
		{
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			this.mTitles = titlePositions;
		}
	
		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change meaning when the list changes, so they are
			// declared unstable.
			return false;
		}
		
		@Override
        public int getItemViewType(int position) {
            return mTitles.contains(position) ? TYPE_TITLE : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
				// ListView recycles per view type, so a non-null convertView here was built for
				// the same type and its tag holds the matching holder class.
				int type = getItemViewType(position);
				ViewHolder holder1 = null;
				ViewHolder2 holder2 = null;
				
				if (convertView == null) {
					
					switch(type) {
						case TYPE_ITEM:
							convertView = mInflater.inflate(R.layout.listview, null);
							holder1 = new ViewHolder();
						
							holder1.textView = convertView
									.findViewById(R.id.proTitle);
							holder1.imageView1 = convertView
									.findViewById(R.id.proImg);
							holder1.imageView2 = convertView
									.findViewById(R.id.proRank);
							
							// A link row needs "title", "img" and "rank" in its map; the casts
							// below throw if "img" does not match useNetXml or "rank" is not an
							// Integer.
							holder1.textView.setText(list.get(position).get("title").toString());
							if (useNetXml) {
								holder1.imageView1.setImageDrawable((Drawable)list.get(position).get("img"));
							} else {
								holder1.imageView1.setImageResource((Integer)list.get(position).get("img"));
							}
							holder1.imageView2.setImageResource((Integer)list.get(position).get("rank"));
							holder1.textView.setTextColor(Color.rgb(255, 165, 0));
						
							convertView.setTag(holder1);
							break;
						case TYPE_TITLE:
							convertView = mInflater.inflate(R.layout.listview2, null);
							holder2 = new ViewHolder2();
							
							holder2.textView1 = convertView.findViewById(R.id.proMyTitle);
							// A title row needs "title" and "content" entries in its map.
							holder2.textView1.setText(list.get(position).get("title").toString());
						
							holder2.textView2 = convertView.findViewById(R.id.proMyContent);
							holder2.textView2.setText(list.get(position).get("content").toString());
							
							convertView.setTag(holder2);
							break;
					}
				
				} else {
					switch(type) {
						case TYPE_ITEM:
							// A recycled row already has its views located, so only the current
							// position's data is bound again.
							holder1 = (ViewHolder) convertView.getTag();
							
							holder1.textView.setText(list.get(position).get("title").toString());
							if (useNetXml) {
								holder1.imageView1.setImageDrawable((Drawable)list.get(position).get("img"));
							} else {
								holder1.imageView1.setImageResource((Integer)list.get(position).get("img"));
							}
							holder1.imageView2.setImageResource((Integer)list.get(position).get("rank"));
							holder1.textView.setTextColor(Color.rgb(255, 165, 0));
							break;
							
						case TYPE_TITLE:
							holder2 = (ViewHolder2) convertView.getTag();
							holder2.textView1.setText(list.get(position).get("title").toString());
							holder2.textView2.setText(list.get(position).get("content").toString());
							break;
					}
				}
								
			return convertView;
			
		}

	}
}
