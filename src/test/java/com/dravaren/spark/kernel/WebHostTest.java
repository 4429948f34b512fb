package com.dravaren.spark.kernel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravaren.timemysteries3.gp.full.GameActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.Device;
import stubs.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class WebHostTest
{
	private WebHost host;
	private Dialog dialog;
	private WebView view;
	private WebViewClient client;

	/** Calls from another thread, as the engine does. */
	private static <T> T off(Callable<T> call) throws Exception
	{
		// The calling thread may wait on the UI thread, so the main looper is idled until the task
		// is done instead of blocking on get.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		while (!task.isDone())
			shadowOf(Looper.getMainLooper()).idle();
		return task.get();
	}

	private static void run(Runnable call) throws Exception
	{
		// Gives a Runnable the same off-thread handling, with a null result.
		off(Executors.callable(call));
	}

	@Before
	public void setUp() throws Exception
	{
		Device.installBillingService();
		Robolectric.buildActivity(GameActivity.class).setup();
		host = off(() -> Kernel.getInstance().createWebHost());
		dialog = ShadowDialog.getLatestDialog();
		// The WebView is the first child of the dialog's content frame.
		view = (WebView)((ViewGroup)dialog.findViewById(android.R.id.content)).getChildAt(0);
		client = shadowOf(view).getWebViewClient();
		run(() -> host.loadUrl("http://x.com/a"));
		Engine.reset();
	}

	@Test
	public void showsLoadsReportsAndDismisses() throws Exception
	{
		assertTrue(dialog.isShowing());
		// The dialog must use the WebHost theme.
		assertEquals(R.style.WebHost, ((ContextThemeWrapper)dialog.getContext()).getThemeResId());
		assertEquals("http://x.com/a", shadowOf(view).getLastLoadedUrl());
		// Client callbacks are called directly on the test thread, unlike calls on the host.
		client.onPageStarted(view, "http://x.com/a", null);
		assertTrue(host.isLoading());
		client.onPageFinished(view, "http://x.com/a");
		assertFalse(host.isLoading());
		assertEquals("[onLoadStart[" + host + "], onLoadFinish[" + host + "]]", Engine.calls().toString());
		run(host::dismiss);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void onlyPagesUnderTheRootReachTheEngine()
	{
		client.onPageStarted(view, "http://y.com/", null);
		assertFalse(host.isLoading());
		client.onPageFinished(view, "http://y.com/");
		client.onReceivedError(view, -2, "lost", "http://y.com/");
		client.onPageStarted(view, "http://x.com/a/b", null);
		client.onReceivedError(view, -2, "lost", "http://x.com/a/b");
		assertFalse(host.isLoading());
		assertEquals("[onLoadStart[" + host + "], onLoadError[" + host + ", lost]]", Engine.calls().toString());
	}

	@Test
	public void htmlLoadsWithAndWithoutBaseAndOpensTheRoot() throws Exception
	{
		// With no base URL the HTML goes through loadData, and with one through
		// loadDataWithBaseURL.
		run(() -> host.loadHtmlString("<p>", null));
		assertEquals("<p>", shadowOf(view).getLastLoadData().data);
		run(() -> host.loadHtmlString("<q>", "http://b/"));
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
		assertEquals("http://b/<q>", data.baseUrl + data.data);
		// After an HTML load, y.com's start is reported even though it is outside the earlier URL
		// root.
		client.onPageStarted(view, "http://y.com/", null);
		assertEquals("[onLoadStart[" + host + "]]", Engine.calls().toString());
	}

	@Test
	public void urlLoadingFollowsTheEngine()
	{
		// The WebView loads the URL itself (false) while the stub agrees. Once Engine.loadUrls is
		// false, the host overrides the load.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://y.com/"));
		Engine.loadUrls = false;
		assertTrue(client.shouldOverrideUrlLoading(view, "http://y.com/"));
		// Index 1 is the second shouldLoadUrl call, the one the engine refused.
		assertEquals("shouldLoadUrl[" + host + ", http://y.com/]", Engine.calls().get(1).toString());
	}

	@Test
	public void navigationReachesTheWebView() throws Exception
	{
		ShadowWebView web = shadowOf(view);
		// With two history entries, back is possible and forward is not until goBack runs.
		web.pushEntryToHistory("http://x.com/1");
		web.pushEntryToHistory("http://x.com/2");
		assertTrue(off(host::canGoBack));
		assertFalse(off(host::canGoForward));
		run(host::goBack);
		assertTrue(off(host::canGoForward));
		run(host::goForward);
		run(host::reload);
		run(host::stop);
		// Back, forward and reload must each reach the WebView exactly once.
		assertEquals("1 1 1", web.getGoBackInvocations() + " " + web.getGoForwardInvocations() + " " + web.getReloadInvocations());
	}
}
