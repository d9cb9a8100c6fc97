package com.melvetro.mahjongbookkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Drives the app as a user and the phone would: activities are started from the intents the app
 * sends, extras and results cross a Parcel, and the caller pauses while another screen is open.
 */
final class Screens {

	private Screens() { }

	/** Main, started the way the launcher starts it: from the manifest's MAIN/LAUNCHER intent. */
	@SuppressWarnings("unchecked")
	static ActivityController<Main> startFromLauncher() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return (ActivityController<Main>) Robolectric.buildActivity(cls, launch).setup();
	}

	/** Opens the screen that caller has just asked for; the caller pauses and stops meanwhile. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> caller, Class<T> expected) {
		Intent started = shadowOf(caller.get()).peekNextStartedActivity();
		assertNotNull("nothing was started", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		caller.pause().stop();
		return Robolectric.buildActivity(expected, parcelled(started)).setup();
	}

	/** Back on screen, which hands its result to the caller, and the caller comes to the front. */
	static void back(ActivityController<?> caller, Activity screen) {
		screen.onBackPressed();
		returnTo(caller, screen);
	}

	/** The caller gets the finished screen's result, then comes back to the front. */
	static void returnTo(ActivityController<?> caller, Activity finished) {
		Intent request = shadowOf(caller.get()).getNextStartedActivity();
		Intent data = shadowOf(finished).getResultIntent();
		shadowOf(caller.get()).receiveResult(request, shadowOf(finished).getResultCode(),
				data == null ? null : parcelled(data));
		caller.restart().resume();
	}

	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** Picks an item of the screen's own options menu, as the menu key and a tap on the item do. */
	static void menu(Activity activity, int itemId) {
		assertTrue("menu lacks the item",
				activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
		idle();
	}

	/** Types the round scores into the scoreboard, player 1 first. */
	static void enterRoundScores(Main main, String... scores) {
		int[] ids = {R.id.p1RoundScoreTextView, R.id.p2RoundScoreTextView, R.id.p3RoundScoreTextView,
				R.id.p4RoundScoreTextView};
		for (int i = 0; i < scores.length; i++) {
			click(main.findViewById(ids[i]));
			edit(scores[i]);
		}
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Types text into the edit field of the latest dialog and confirms it. */
	static void edit(String text) {
		AlertDialog dialog = dialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger drawn across the view, left to right or back, with a finger's slight wobble. */
	static void swipe(View overlay, boolean toRight) {
		float from = toRight ? 20 : 300, to = toRight ? 300 : 20, y = 150;
		long down = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 10, y + (i % 3) * 4, 0));
		}
		overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, to, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
