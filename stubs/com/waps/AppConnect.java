package com.waps;

import android.content.Context;

/**
 * Stand-in for the ad and points service, which can't be had here. It keeps one balance in
 * memory, starting at 0, and reports it to the listener before each call returns. Only a test's
 * own call to addPoints gives points.
 */
public class AppConnect {

	/**
	 * Hears the balance after each call.
	 */
	public interface PointsListener {
		void onPoints(int points);
	}

	private static AppConnect instance = null;

	private int points = 0;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public synchronized void getPoints(PointsListener listener) {
		listener.onPoints(points);
	}

	public synchronized void spendPoints(int amount, PointsListener listener) {
		points -= amount;
		listener.onPoints(points);
	}

	public synchronized void addPoints(int amount) {
		points += amount;
	}
}
