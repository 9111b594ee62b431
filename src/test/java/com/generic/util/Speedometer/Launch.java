/*
 * Drives MainActivity under Robolectric from the steps property. After the start and after each
 * step it prints one line: the drawable of every ImageView that has an id, plus any new dialog,
 * toasts, started activities and whether the activity is finishing. run builds the activity, take
 * performs a step and then runs the main looper, and report reads what the step left behind. An
 * exit guard turns System.exit into a thrown Exit, so the run can report it and end normally. fix,
 * idle, locationManager and drawable are static so that MainActivityTest can reuse them.
 */
package com.generic.util.Speedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: plays the Android host for MainActivity and takes the steps given in -Dsteps.
 * lat,lng,speed is a GPS fix one second after the one before; a view id's name taps that view;
 * back presses the Back key; yes or no answers the dialog on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Carries the status that System.exit was called with up to run, or to the test that installed
	 * the guard.
	 */
	static class Exit extends SecurityException {
		final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	/** Turns System.exit into an Exit thrown to the caller, so the JVM goes on. */
	static SecurityManager exitGuard() {
		// checkPermission allows everything, so the only thing this manager blocks is exit.
		return new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		};
	}

	private MainActivity activity;
	private AlertDialog dialog;
	private int toasts;

	@Test
	public void run() {
		// The guard goes in before the activity is built, so an exit during setup is caught too;
		// finally removes it so later code runs without it.
		System.setSecurityManager(exitGuard());
		try {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			report("start");
			// Steps are split on whitespace. An unset property gives one empty string, and the
			// isEmpty check skips it.
			for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
				if (!step.isEmpty()) {
					take(step);
					report(step);
				}
			}
		} catch (Exit e) {
			report("(exit)");
			System.out.println("the app called System.exit(" + e.status + ")");
		} finally {
			System.setSecurityManager(null);
		}
	}

	private void take(String step) {
		// Three comma-separated numbers make a GPS fix; for example, 37.5,127.0,10 is latitude
		// 37.5, longitude 127 and 10 m/s. Only the first two may carry a minus sign, so a negative
		// speed falls through to the view lookup and is rejected as unknown.
		if (step.matches("-?[0-9.]+,-?[0-9.]+,[0-9.]+")) {
			String[] v = step.split(",");
			fix(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Float.parseFloat(v[2]));
		} else if (step.equals("back")) {
			// Down and then up, the order a real press delivers.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (step.equals("yes") || step.equals("no")) {
			// Only the most recently created dialog is answered: yes clicks its positive button,
			// no its negative one.
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			if (shown == null || !shown.isShowing())
				throw new IllegalStateException("no dialog on screen");
			shown.getButton(step.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
					.performClick();
		} else {
			// Any other word is looked up as a view id name in the app's package; getIdentifier
			// returns 0 when there is no such id.
			int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
			if (id == 0)
				throw new IllegalArgumentException("unknown step " + step);
			activity.findViewById(id).performClick();
		}
		// Runs the tasks already posted to the main looper, so a dialog, toast or started activity
		// caused by the step is in place before report reads it.
		idle(0);
	}

	/** A GPS fix one second after the one before, as the app's 1000 ms request lets through. */
	static void fix(double lat, double lng, float speed) {
		// Moving the looper clock on by a second before each GPS fix spaces the fixes one
		// simulated second apart; the idle(0) at the end runs what the fix posted.
		idle(1000);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setSpeed(speed);
		// The timestamp comes from the simulated clock that the idle above has just moved.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(fix);
		idle(0);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static void idle(long millis) {
		// idleFor advances the paused main looper's clock by millis and runs every task due by
		// then; with 0 it runs only the tasks that are due now.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	private void report(String step) {
		StringBuilder line = new StringBuilder(step + ":");
		views(activity.getWindow().getDecorView(), line);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog is reported once: it is remembered in dialog, so later steps skip it while it
		// stays open.
		if (shown != null && shown != dialog && shown.isShowing()) {
			dialog = shown;
			line.append(" | dialog \"").append(shadowOf(shown).getTitle()).append("\" \"")
					.append(shadowOf(shown).getMessage()).append('"');
		}
		// toasts counts the toasts already printed, so only those shown since the last report are
		// added.
		while (toasts < ShadowToast.shownToastCount()) {
			toasts++;
			line.append(" | toast \"").append(ShadowToast.getTextOfLatestToast()).append('"');
		}
		// getNextStartedActivity removes each intent it returns, so every start is printed once.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
			line.append(" | started ").append(started.toUri(0));
		if (activity.isFinishing())
			line.append(" | finishing");
		System.out.println(line);
	}

	/**
	 * Walks the view tree depth first, in layout order, and appends name=drawable for each
	 * ImageView with an id; groups add nothing themselves.
	 */
	private void views(View view, StringBuilder line) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				views(((ViewGroup) view).getChildAt(i), line);
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			line.append(' ').append(activity.getResources().getResourceEntryName(view.getId())).append('=')
					.append(drawable(((ImageView) view).getDrawable()));
		}
	}

	/** The drawable's resource name, with "^" behind it when it is drawn upside down. */
	static String drawable(Drawable drawable) {
		if (drawable == null)
			return "-";
		// Names come from Robolectric's record of the resource each drawable or bitmap was created
		// from.
		int id = shadowOf(drawable).getCreatedFromResId();
		String flipped = "";
		// A drawable without a resource id may wrap a bitmap made from another bitmap. In that
		// case the name is taken from the source bitmap's resource, and any such derived bitmap is
		// marked as flipped.
		if (id <= 0 && drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			Bitmap source = shadowOf(bitmap).getCreatedFromBitmap();
			if (source != null) {
				id = shadowOf(source).getCreatedFromResId();
				flipped = "^";
			}
		}
		// Gives ? when no resource id is found, for example for a bitmap built without one.
		return id <= 0 ? "?" : RuntimeEnvironment.getApplication().getResources()
				.getResourceEntryName(id) + flipped;
	}
}
