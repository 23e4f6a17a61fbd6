package com.fentavik.cepbutcem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared test helper: starts screens, finishes their queries, drives taps. */
final class Ui {
	private Ui() {}

	/** Runs every QueryTask at once on the calling thread; Robolectric resets this after each test. */
	static void tasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Delivers the finished queries' results and any posted work. */
	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		tasksAtOnce();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the app as the launcher does. */
	static AppStart launch() {
		return start(AppStart.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Starts the screen that from last asked for, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		return start(type, intent);
	}

	static void tap(View view) {
		view.performClick();
		idle();
	}

	static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
