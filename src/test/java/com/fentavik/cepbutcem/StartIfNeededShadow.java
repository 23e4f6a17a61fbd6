package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's activity-task-manager stand-in swallows startActivityIfNeeded (AppStart's header
 * and tab buttons); this sends it through startActivityForResult so getNextStartedActivity sees it.
 */
@Implements(Activity.class)
public class StartIfNeededShadow extends ShadowActivity {
	@RealObject private Activity real;

	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		real.startActivityForResult(intent, requestCode, options);
		return true;
	}
}
