/*
 * Builds the promote list on a worker thread and hands it to a PromoteListView on the UI thread.
 * The thread first tries the server XML: readXML fills XmlParser's static lists, and addSection
 * pairs them by index with icons fetched over HTTP and rank ids resolved by name. If any step
 * throws, the partial list is cleared and rebuilt from bundled resource arrays. Each of the two
 * sections starts with a title row whose index goes into titlePositions. onPoints stores the
 * balance the points service reports in the static totalmoney.
 */
package com.torlarex.wallpaper6;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.waps.AppConnect;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Launcher activity: shows the promote list read from the promote server, or the bundled one
 * when the server's XML can't be read, and keeps totalmoney at the balance that the points
 * service reports.
 */
public class MainActivity extends Activity implements AppConnect.PointsListener {

	/**
	 * Static and shared across instances; holds the last balance passed to onPoints, and stays 0
	 * until one arrives.
	 */
	public static int totalmoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// readXML and the icon fetches block on the network, so they run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				final HashSet<Integer> titlePositions = new HashSet<Integer>();
				// Tells PromoteListView which source filled the list: with true, img values are
				// Drawables; with false, they are drawable resource ids.
				boolean useNetXml = true;
				try {
					new XmlParser(MainActivity.this).readXML(getString(R.string.downloadurl));
					addSection(list, titlePositions, R.string.recommendpay1, R.string.recommendpay2, XmlParser.paymentTitles,
							XmlParser.paymentLinks, fetchIcons(XmlParser.paymentIconUrls), rankIds(XmlParser.paymentRanks));
					addSection(list, titlePositions, R.string.recommendfree1, R.string.recommendfree2, XmlParser.promoteTitles,
							XmlParser.promoteLinks, fetchIcons(XmlParser.promoteIconUrls), rankIds(XmlParser.promoteRanks));
				} catch (Exception e) {
					// Any failure drops the whole network list, including a single failed icon
					// fetch or a list shorter than titles.
					useNetXml = false;
					// Without these clears, a network section added before the failure would stay
					// in front of the bundled rows, and its title index would remain in
					// titlePositions.
					list.clear();
					titlePositions.clear();
					addSection(list, titlePositions, R.string.recommendpay1, R.string.recommendpay2, strings(R.array.paymentTitle),
							strings(R.array.paymentLink), resourceIds(R.array.paymentIcon), resourceIds(R.array.paymentRank));
					addSection(list, titlePositions, R.string.recommendfree1, R.string.recommendfree2, strings(R.array.promoteTitle),
							strings(R.array.promoteLink), resourceIds(R.array.promoteIcon), resourceIds(R.array.promoteRank));
				}
				// The anonymous Runnable can only capture final values, and useNetXml is
				// reassigned, so it is copied first.
				final boolean net = useNetXml;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// setContentView must run on the UI thread, so the finished list is posted
						// back; until then the activity shows no content.
						setContentView(new PromoteListView(MainActivity.this, list, titlePositions, net));
					}
				});
			}
		}).start();
	}

	@Override
	public void onPoints(int points) {
		totalmoney = points;
	}

	/**
	 * Adds a title row, whose position goes into titlePositions, then one link row per title.
	 */
	private void addSection(ArrayList<Map<String, Object>> list, HashSet<Integer> titlePositions, int title, int content,
			List<String> titles, List<String> links, List<?> imgs, List<Integer> ranks) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(title));
		map.put("content", getString(content));
		// The title row's index is the list size before the add: the first title is 0, and after
		// two payment rows the second title is 3.
		titlePositions.add(list.size());
		list.add(map);
		// Loops over titles only, so links, imgs and ranks must be at least as long; a shorter one
		// throws IndexOutOfBoundsException, which in the network path sends the thread to the
		// bundled list.
		for (int i = 0; i < titles.size(); i++) {
			map = new HashMap<String, Object>();
			map.put("title", titles.get(i));
			map.put("link", links.get(i));
			map.put("img", imgs.get(i));
			map.put("rank", ranks.get(i));
			list.add(map);
		}
	}

	private List<Drawable> fetchIcons(List<String> urls) throws Exception {
		List<Drawable> icons = new ArrayList<Drawable>();
		for (String url : urls) {
			// Blocks until connected; an IOException propagates and aborts the network list.
			InputStream in = new URL(url).openStream();
			try {
				icons.add(Drawable.createFromStream(in, url));
			} finally {
				// Closed in finally, so a decode exception doesn't leave the stream open.
				in.close();
			}
		}
		return icons;
	}

	/**
	 * Rank names from the XML become drawable ids, looked up as PromoteListView does.
	 */
	private List<Integer> rankIds(List<String> names) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String name : names) {
			// getIdentifier returns 0 when no drawable with that name exists in the package named
			// by R.string.mypackage, so an unknown rank name becomes id 0 rather than throwing.
			ids.add(getResources().getIdentifier(name, "drawable", getString(R.string.mypackage)));
		}
		return ids;
	}

	private List<String> strings(int arrayId) {
		return Arrays.asList(getResources().getStringArray(arrayId));
	}

	private List<Integer> resourceIds(int arrayId) {
		TypedArray array = getResources().obtainTypedArray(arrayId);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < array.length(); i++) {
			// An entry that is not a resource reference comes back as 0, the default given here.
			ids.add(array.getResourceId(i, 0));
		}
		// A TypedArray must be recycled after use; the ids are copied out first, so the returned
		// list stays valid.
		array.recycle();
		return ids;
	}
}
