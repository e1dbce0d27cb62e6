/*
 * Robolectric tests that start MainActivity and check the PromoteListView it builds. One test
 * serves the XML from an HTTP server on the host and port of R.string.downloadurl; another runs
 * with no server, so the bundled arrays are used. start() polls the main looper because the list
 * arrives from a background thread, and row and click go through the view's adapter. The click
 * tests check that a link row costs points, shows a toast when the balance is short and otherwise
 * opens the link, and that title rows do nothing.
 */
package com.torlarex.wallpaper6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.waps.AppConnect;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set by start(), so tests can read resources and check started activities.
	 */
	private MainActivity activity;

	/**
	 * Starts MainActivity as the host does and waits for the list that its thread hands to the UI thread.
	 */
	private PromoteListView start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Up to 500 rounds of 20 ms, about 10 s, for the worker thread's network attempt to finish
		// and post the view.
		for (int i = 0; i < 500; i++) {
			// Runs the Runnable posted by runOnUiThread; without idling, Robolectric's paused main
			// looper would never call setContentView.
			shadowOf(Looper.getMainLooper()).idle();
			// The content frame's first child is whatever setContentView installed.
			View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			if (content instanceof PromoteListView) {
				return (PromoteListView) content;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("MainActivity showed no PromoteListView");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(PromoteListView view, int position) {
		return (Map<String, Object>) view.getAdapter().getItem(position);
	}

	private static void click(PromoteListView view, int position) {
		ListAdapter adapter = view.getAdapter();
		// Builds the row view first because performItemClick needs one; the position is also
		// passed as the id.
		view.performItemClick(adapter.getView(position, null, view), position, position);
	}

	/**
	 * Serves stubs/promote-server on the port that @string/downloadurl names, starts MainActivity and
	 * checks the list it shows. The README's start command runs this test.
	 */
	@Test
	public void promoteListFromServer() throws Exception {
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.downloadurl));
		// Binds to exactly the host and port the app fetches from, so the app needs no config
		// change.
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/", exchange -> {
			// Maps each request path onto a file under stubs/promote-server, so the XML and the
			// icon URLs it names resolve to files there.
			byte[] body = Files.readAllBytes(Paths.get("stubs/promote-server", exchange.getRequestURI().getPath()));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			PromoteListView view = start();
			// Six rows: for each of the two sections, a title plus two link rows, with the titles
			// at 0 and 3.
			assertEquals(6, view.getAdapter().getCount());
			assertEquals(activity.getString(R.string.recommendpay1), row(view, 0).get("title"));
			assertEquals(activity.getString(R.string.recommendfree2), row(view, 3).get("content"));
			// View type 1 marks a title row, here the free section's title at index 3.
			assertEquals(1, view.getAdapter().getItemViewType(3));
			assertEquals("Net paid one", row(view, 1).get("title"));
			assertEquals("https://example.com/netfree2", row(view, 5).get("link"));
			// Rank names from the server XML are resolved by rankIds into drawable ids.
			assertEquals(R.drawable.rank5, row(view, 1).get("rank"));
			assertEquals(R.drawable.rank3, row(view, 5).get("rank"));
			for (int position : new int[] { 1, 2, 4, 5 }) {
				// Network rows carry fetched Drawables rather than resource ids; getView is called
				// to check that each row renders from them.
				assertTrue(row(view, position).get("img") instanceof Drawable);
				view.getAdapter().getView(position, null, view);
			}
		} finally {
			// Stopped in finally, so a failed assertion does not leave the port bound for the next
			// test.
			server.stop(0);
		}
	}

	@Test
	public void bundledListWhenServerDown() throws Exception {
		// With no server listening, readXML fails and the bundled arrays fill the list.
		PromoteListView view = start();
		assertEquals(6, view.getAdapter().getCount());
		assertEquals(activity.getResources().getStringArray(R.array.paymentTitle)[0], row(view, 1).get("title"));
		// Bundled rows hold resource ids for img, not Drawables.
		assertEquals(R.drawable.picon1, row(view, 1).get("img"));
		assertEquals(R.drawable.rank5, row(view, 1).get("rank"));
		assertEquals(activity.getString(R.string.recommendfree1), row(view, 3).get("title"));
		assertEquals(R.drawable.picon4, row(view, 5).get("img"));
		assertEquals("https://example.com/free2", row(view, 5).get("link"));
		view.getAdapter().getView(5, null, view);
	}

	/**
	 * Row 1 of the bundled list is rank 5: it costs 5 x rankpow = 50 points.
	 */
	@Test
	public void linkOpensOnlyForEnoughPoints() throws Exception {
		PromoteListView view = start();
		// The balance starts at 0, so the 50-point row is refused with a toast and no activity
		// starts.
		click(view, 1);
		assertEquals("Need 50 points. " + activity.getString(R.string.noteuser), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Adds exactly the cost, so the second click can pay.
		AppConnect.getInstance(activity).addPoints(50);
		click(view, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(row(view, 1).get("link"), intent.getDataString());
		// 50 added minus 50 spent leaves 0, the balance expected in totalmoney.
		assertEquals(0, MainActivity.totalmoney);
	}

	@Test
	public void titleRowClickDoesNothing() throws Exception {
		PromoteListView view = start();
		// Rows 0 and 3 are the two section titles.
		click(view, 0);
		click(view, 3);
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
