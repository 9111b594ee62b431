/*
 * Checks MainActivity under Robolectric: the speed, maximum, average and trip digits, the unit and
 * HUD switches, reset, the buttons that open pages, the GPS and quit dialogs, the usage report and
 * the analytics calls. Each test builds a fresh activity with start, feeds GPS fixes through
 * Launch.fix and reads the digit ImageViews back as text through Launch.drawable, so the expected
 * strings come from drawable resource names. The fixes are spaced on the simulated clock, but the
 * average test also depends on wall-clock time.
 */
package com.generic.util.Speedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start() {
		// setup takes the activity through create, start, resume and visible, so the location
		// requests and startup dialogs are in place when it returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void fix(double lat, double lng, float speed) {
		Launch.fix(lat, lng, speed);
	}

	private String shown(int id) {
		return Launch.drawable(((ImageView) activity.findViewById(id)).getDrawable());
	}

	/** The digits that the views show: "-" for an unlit place, "^" behind one drawn upside down. */
	private String digits(int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids)
			text.append(shown(id).replaceAll("\\w+number_off_8", "-").replaceAll("\\w+number_on_", ""));
		return text.toString();
	}

	private String speed() {
		return digits(R.id.unit100, R.id.unit10, R.id.unit0);
	}

	private String max() {
		return digits(R.id.max_unit100, R.id.max_unit10, R.id.max_unit0);
	}

	private String avg() {
		return digits(R.id.avg_unit100, R.id.avg_unit10, R.id.avg_unit0);
	}

	private String distance() {
		return digits(R.id.dist_unit1000, R.id.dist_unit100, R.id.dist_unit10, R.id.dist_unit0) + "."
				+ digits(R.id.dist_unit0_0);
	}

	private void idle() {
		Launch.idle(0);
	}

	@Test
	public void startShowsZeroAndRequestsGpsAndNetworkFixes() {
		start();
		// At start only the ones place is lit, showing 0, and the two higher places are dark.
		assertEquals("--0", speed());
		assertTrue(shadowOf(Launch.locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(activity));
		assertTrue(shadowOf(Launch.locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(activity));
		controller.pause().stop().destroy();
		// After destroy the activity is no longer a listener for any provider, so its updates end
		// with it.
		assertFalse(shadowOf(Launch.locationManager()).getLocationUpdateListeners().contains(activity));
	}

	@Test
	public void speedIsKmhOfTheLastFixAndMaxKeepsTheHighest() {
		start();
		fix(37.5665, 126.9780, 10);
		// The speed shown is m/s times 3.6, truncated: 10 m/s gives 36, 30 m/s gives 108 and 5 m/s
		// gives 18.
		assertEquals("-36", speed());
		fix(37.5670, 126.9780, 30);
		assertEquals("108", speed());
		fix(37.5675, 126.9780, 5);
		assertEquals("-18", speed());
		// The maximum stays at 108 although the speed has fallen to 18.
		assertEquals("108", max());
	}

	@Test
	public void tripAddsHopsUnder1000mAndShowsKmOrMiles() {
		start();
		fix(37.500, 127.0, 10); // seeds the trip
		fix(37.500, 127.0, 0); // standing still adds nothing
		fix(37.505, 127.0, 10); // 555 m
		// Four whole digits, a dot and one tenth. 555 m is 0.555 km and shows as 0.5, so tenths
		// are cut off, not rounded.
		assertEquals("---0.5", distance());
		fix(37.510, 127.0, 10); // 1110 m
		assertEquals("---1.1", distance());
		fix(37.520, 127.0, 10); // a hop of 1110 m is dropped
		assertEquals("---1.1", distance());
		// Only 555 m is added here, so the dropped hop still moved the last point to 37.520; had
		// it not, this 1665 m hop from 37.510 would be dropped too.
		fix(37.525, 127.0, 10); // 1665 m
		assertEquals("---1.6", distance());
		activity.findViewById(R.id.KmMp).performClick(); // 1665 m is 1.03 miles
		// 1.03 miles is cut to 1.0.
		assertEquals("---1.0", distance());
	}

	@Test
	public void averageIsDistanceOverSecondsSinceReset() throws Exception {
		start();
		// The reset time is only known to lie between earliest and latest, and the second GPS
		// fix's time between before and after, so the check below accepts any whole number of
		// seconds in that span.
		long earliest = System.currentTimeMillis();
		activity.findViewById(R.id.Reset).performClick();
		long latest = System.currentTimeMillis();
		fix(37.500, 127.0, 10);
		// The sleep makes the shortest candidate span at least 1 second, so no candidate divides
		// by zero.
		Thread.sleep(1100);
		float[] metres = new float[1];
		Location.distanceBetween(37.500, 127.0, 37.5002, 127.0, metres);
		long before = System.currentTimeMillis();
		fix(37.5002, 127.0, 10);
		long after = System.currentTimeMillis();
		String shown = avg();
		boolean matches = false;
		for (long seconds = (before - latest) / 1000; seconds <= (after - earliest) / 1000; seconds++)
			matches |= shown.equals(String.format("%3s", (int) (metres[0] / seconds * 3.6)).replace(' ', '-'));
		assertTrue(shown, matches);
	}

	@Test
	public void unitSwitchRecomputesInMphAndSwapsLabels() {
		start();
		fix(37.5665, 126.9780, 20);
		activity.findViewById(R.id.KmMp).performClick();
		// 20 m/s is 72 km/h, or 44.7 mph, cut to 44. Both the speed and the maximum are redrawn in
		// the new unit.
		assertEquals("-44", speed());
		assertEquals("-44", max());
		assertEquals("big_mph", shown(R.id.kmhmph));
		assertEquals("small_mph", shown(R.id.max_skmhmph));
		assertEquals("small_mph", shown(R.id.avg_skmhmph));
		assertEquals("small_mile", shown(R.id.dist_skmhmph));
		// The unit button shows the unit that the next tap switches to.
		assertEquals("icon_kmh", shown(R.id.KmMp));
		activity.findViewById(R.id.KmMp).performClick();
		assertEquals("-72", speed());
		assertEquals("big_kmh", shown(R.id.kmhmph));
	}

	@Test
	public void hudModeDrawsEverythingUpsideDownUntilTappedAgain() {
		start();
		fix(37.5665, 126.9780, 10);
		activity.findViewById(R.id.Reverse).performClick();
		// In HUD mode the unlit place is flipped too, giving -^, and 36 becomes 3^6^.
		assertEquals("-^3^6^", speed());
		assertEquals("-^3^6^", max());
		assertEquals("big_kmh^", shown(R.id.kmhmph));
		assertEquals("dot^", shown(R.id.dist_dot));
		// The HUD button then offers icon_normal; a second tap brings back the plain names and
		// icon_hud2.
		assertEquals("icon_normal^", shown(R.id.Reverse));
		activity.findViewById(R.id.Reverse).performClick();
		assertEquals("-36", speed());
		assertEquals("big_kmh", shown(R.id.kmhmph));
		assertEquals("icon_hud2", shown(R.id.Reverse));
	}

	@Test
	public void resetZeroesEverythingAndStartsAFreshTrip() {
		start();
		fix(37.500, 127.0, 10);
		fix(37.505, 127.0, 10);
		activity.findViewById(R.id.Reset).performClick();
		assertEquals("--0", speed());
		assertEquals("--0", max());
		assertEquals("--0", avg());
		assertEquals("---0.0", distance());
		fix(37.509, 127.0, 10); // seeds the new trip: no hop from the old point
		fix(37.510, 127.0, 10);
		// Only the hop from 37.509 to 37.510, about 111 m, counts: 0.11 km shows as 0.1.
		assertEquals("---0.1", distance());
		assertEquals("-36", max());
	}

	@Test
	public void mapAndMakerButtonsOpenTheirPages() {
		start();
		fix(37.5665, 126.978, 10);
		activity.findViewById(R.id.Map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address holds the last GPS fix's coordinates as Double prints them, so 126.9780
		// appears as 126.978; the Maps activity is named explicitly.
		assertEquals("http://maps.google.com/maps?q=loc:37.5665,126.978 (here)", map.getDataString());
		assertEquals("com.google.android.maps.MapsActivity", map.getComponent().getClassName());
		activity.findViewById(R.id.GenericCo).performClick();
		assertEquals("https://mobile.twitter.com/generic", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void linkListOpensTheTappedLink() {
		start();
		activity.findViewById(R.id.LinkList).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LinkListActivity.class.getName(), intent.getComponent().getClassName());
		LinkListActivity list = Robolectric.buildActivity(LinkListActivity.class, intent).setup().get();
		// Row 0 reaches onListItemClick with position 0, which opens the first link_urls entry.
		list.getListView().performItemClick(null, 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://mobile.twitter.com/generic", opened.getDataString());
	}

	@Test
	public void makerAdShowsTheMakerPage() {
		start();
		activity.findViewById(R.id.GenericAD).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		GenericAdActivity ad = Robolectric.buildActivity(GenericAdActivity.class, intent).setup().get();
		// GenericAdActivity sets the WebView as its whole content, so it is the only child of
		// android.R.id.content.
		WebView web = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://mobile.twitter.com/generic", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void gpsOffAsksAndYesOpensLocationSettings() {
		// The provider is turned off before start, so the activity finds it off while starting and
		// shows the dialog.
		shadowOf(Launch.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS is turned off.", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work that the click posted run before the started intent is read.
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void backAsksToQuitAndYesExitsAfterTheAd() {
		start();
		// Only key down is sent, and the dialog already appears on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The exit happens on the looper during idle, after AdInterstitial posts its failure, so
		// the guard only needs to cover idle; the toast then carries that failure's message.
		System.setSecurityManager(Launch.exitGuard());
		int exit = -1;
		try {
			idle();
		} catch (Launch.Exit e) {
			exit = e.status;
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit);
		assertEquals("No ad is available.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void usageMonitorReportsDeviceAppAndActive() throws Exception {
		BlockingQueue<String> reports = new ArrayBlockingQueue<>(10);
		// Port 0 takes any free port. Each query is queued, and the reply has no body (length -1).
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/monitor", exchange -> {
			reports.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// MonitorURL is a static field, so this address applies to every UserMonitor in the
			// process.
			HoonProperty.MonitorURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/monitor";
			// Threads that exist before start are recorded, so the check below looks only at timer
			// threads created since then.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			start();
			String report = null;
			// The report comes from a background task, so the loop alternates between running the
			// looper and a 100 ms wait, up to 100 tries (about ten seconds).
			for (int i = 0; i < 100 && report == null; i++) {
				idle();
				report = reports.poll(100, TimeUnit.MILLISECONDS);
			}
			assertTrue(report, report.contains("device=" + HoonProperty.DevicesUUID));
			assertTrue(report, report.contains("app=Speedometer"));
			assertTrue(report, report.contains("active=Y"));
			controller.pause().stop().destroy(); // the minute timer ends with the activity
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// java.util.Timer names its threads Timer-N; each one started since start must end
				// within a second after destroy.
				if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
					thread.join(1000);
					assertFalse(thread.isAlive());
				}
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void analyticsIsToldOfStartAndStop() {
		start();
		controller.pause().stop();
		// EasyTracker logs starts and stops under this tag, and the test reads the calls from
		// those logs.
		String logs = ShadowLog.getLogsForTag("EasyTracker").toString();
		assertTrue(logs, logs.contains("activityStart MainActivity") && logs.contains("activityStop MainActivity"));
	}
}
