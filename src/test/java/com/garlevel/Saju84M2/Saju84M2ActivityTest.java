/*
 * Tests the main activity's first-run network prompt, how its answer is kept, and the page load,
 * link, back-key and spinner behaviour of its WebView. Each test starts the activity through the
 * launch intent, answers the prompt by clicking in a real PromptNetworkActivity, and then feeds
 * that activity's result back by hand. The field main holds the latest controller so that a test
 * can recreate the activity.
 */
package com.garlevel.Saju84M2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class Saju84M2ActivityTest
{
	/**
	 * Compared with assertEquals, so the trailing slash must match the loaded URL exactly.
	 */
	static final String URL = "http://localhost:8080/";
	ActivityController<Saju84M2Activity> main;

	Saju84M2Activity start()
	{
		final Context ctx = RuntimeEnvironment.getApplication();
		final Intent it = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// setup() runs create through resume, so the prompt launch and any page load have already
		// happened when it returns.
		main = Robolectric.buildActivity(Saju84M2Activity.class, it).setup();
		return main.get();
	}

	// Answers the prompt that the main activity opened and hands its result back.
	PromptNetworkActivity answer(Saju84M2Activity a, boolean check, int button)
	{
		// Popping the request consumes it; receiveResult below needs this same intent to route the
		// result.
		final Intent req = shadowOf(a).getNextStartedActivity();
		final PromptNetworkActivity p = Robolectric.buildActivity(PromptNetworkActivity.class, req).setup().get();
		((CheckBox)p.findViewById(R.id.promptnetwork_check)).setChecked(check);
		p.findViewById(button).performClick();
		assertTrue(p.isFinishing());
		// This delivers the prompt's result to the main activity, which is the step that loads the
		// page after OK.
		shadowOf(a).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return p;
	}

	Saju84M2Activity confirmed()
	{
		final Saju84M2Activity a = start();
		answer(a, false, R.id.promptnetwork_btnok);
		return a;
	}

	static WebView web(Activity a)
	{
		return a.findViewById(R.id.saju84m_webview);
	}

	static boolean checked(PromptNetworkActivity p)
	{
		// A missing extra reads as true, so the cancel test passes only if the extra is set to
		// false.
		return shadowOf(p).getResultIntent().getBooleanExtra("checked", true);
	}

	@Test
	public void firstStartOpensPromptAndLoadsNothing()
	{
		final IntentForResult req = shadowOf(start()).getNextStartedActivityForResult();
		assertEquals(PromptNetworkActivity.class.getName(), req.intent.getComponent().getClassName());
		assertNull(shadowOf(web(main.get())).getLastLoadedUrl());
	}

	@Test
	public void checkedOkLoadsPageAndIsRemembered()
	{
		final Saju84M2Activity a = start();
		final PromptNetworkActivity p = answer(a, true, R.id.promptnetwork_btnok);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertTrue(checked(p));
		assertEquals(URL, shadowOf(web(a)).getLastLoadedUrl());

		// A second instance skips the prompt, so the checked answer outlives the first activity.
		final Saju84M2Activity b = start();
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals(URL, shadowOf(web(b)).getLastLoadedUrl());
	}

	@Test
	public void uncheckedOkLoadsPageAndAsksAgain()
	{
		assertEquals(URL, shadowOf(web(confirmed())).getLastLoadedUrl());
		// An unchecked OK is not kept, so the next start prompts again.
		assertNotNull(shadowOf(start()).getNextStartedActivityForResult());
	}

	@Test
	public void cancelReportsFalseAndCloses()
	{
		final Saju84M2Activity a = start();
		final PromptNetworkActivity p = answer(a, true, R.id.promptnetwork_btncancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		assertFalse(checked(p));
		assertTrue(a.isFinishing());
		assertNull(shadowOf(web(a)).getLastLoadedUrl());
		assertNotNull(shadowOf(start()).getNextStartedActivityForResult());
	}

	@Test
	public void rotationSkipsPromptAndLoadsPage()
	{
		// The prompt is drained but never answered, yet after recreate the page loads with no new
		// prompt.
		shadowOf(start()).getNextStartedActivity();
		main.recreate();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertEquals(URL, shadowOf(web(main.get())).getLastLoadedUrl());
	}

	@Test
	public void phoneLinksDialAndOthersLoadInPlace()
	{
		final Saju84M2Activity a = confirmed();
		final WebView wv = web(a);
		// Each pair is a link and the dial URI it must yield; the bare percent-encoded digits come
		// out as tel:06012.
		final String[][] links = { { "tel:0212345678", "tel:0212345678" }, { "%30%36%30%31%32", "tel:06012" } };
		for (String[] l : links)
		{
			assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, l[0]));
			final Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, it.getAction());
			assertEquals(l[1], it.getDataString());
		}
		// The encoded &, = and space must reach the WebView unchanged, unlike the decoded phone
		// link above.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, URL + "b?q=a%26b%3Dc%20d");
		assertEquals(URL + "b?q=a%26b%3Dc%20d", shadowOf(wv).getLastLoadedUrl());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	static void back(Activity a)
	{
		// A full press, down then up, as the hardware key sends it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backGoesBackInPageThenCloses()
	{
		final Saju84M2Activity a = confirmed();
		// With three entries, the first two back presses step back within the page and the third
		// finishes the activity.
		shadowOf(web(a)).pushEntryToHistory(URL + "a");
		shadowOf(web(a)).pushEntryToHistory(URL);
		shadowOf(web(a)).pushEntryToHistory(URL + "b");
		back(a);
		assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
		assertFalse(a.isFinishing());
		back(a);
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void spinnerShowsUntilFirstPageFinishes()
	{
		final Saju84M2Activity a = confirmed();
		// The latest dialog after confirming is the loading spinner.
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), URL);
		assertFalse(d.isShowing());
		// A later page finishing must leave the spinner hidden.
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), URL + "b");
		assertFalse(d.isShowing());
	}
}
