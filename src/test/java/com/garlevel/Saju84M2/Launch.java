/*
 * Boots the app's launcher activity, as the manifest names it, through create, start and resume
 * under Robolectric, then prints which activity, if any, it opened in turn. It asserts nothing, so
 * it fails only when a step throws.
 */
package com.garlevel.Saju84M2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The app's start here: Robolectric stands in for the device. Run with `mvn -q test -Dtest=Launch`.
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		final Context ctx = RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no launcher activity, and the next line would
		// then throw.
		final Intent it = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		final Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity a = Robolectric.buildActivity(c, it).setup().get();
		// This pops only the first started activity; any later ones stay queued.
		final Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("Started " + c.getName() + "; it opened "
				+ (next != null ? next.getComponent().getClassName() : "no other activity"));
	}
}
