package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The main screen's tabs start their screens with startActivityIfNeeded, which Robolectric hands
 * to a stub service that drops the intent. On a phone the tab's screen opens (the main screen is
 * on top), so this records it as startActivityForResult does: Ui.next and receiveResult see it.
 * Use with @Config(shadows = IfNeededShadow.class).
 */
@Implements(Activity.class)
public class IfNeededShadow extends ShadowActivity {
	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		realActivity.startActivityForResult(intent, requestCode, options);
		return true;
	}
}
