/*
 * Hosts a WebView inside a full-window, non-cancelable Dialog and exposes blocking navigation
 * calls to native code. Every public operation except isLoading, isVisible and setVisible posts a
 * Runnable to the Activity's UI thread and waits on that Runnable's monitor until it has run. Page
 * start, finish and error events from the WebView, and each navigation decision, are passed back
 * through the native methods. Events are reported only for URLs that begin with m_RootUrl, which
 * loadUrl sets and loadHtmlString clears. dismiss tears down the Dialog and WebView and nulls both
 * fields, so no other method that touches m_WebView may be called after it.
 */
package com.dravaren.spark.kernel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebHost
{
	/**
	 * Gives the anonymous Runnables a place to write a result back, since the locals they capture
	 * must be final.
	 */
	private static class ValueHolder<T>
	{
		T value;
    }

	private final Activity m_Activity;
	private Dialog m_Dialog = null;
	/**
	 * Written on the UI thread by the page callbacks and read by isLoading from the caller's
	 * thread without posting, hence volatile.
	 */
	private volatile boolean m_IsLoading;
	private String m_RootUrl;
	private WebView m_WebView;

	public WebHost(Activity activity)
	{
		m_Activity = activity;
		m_IsLoading = false;
		m_RootUrl = "";
		m_Dialog = null;

		final WebViewClient client = new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// While m_RootUrl is empty, as after construction or loadHtmlString, every URL
				// starts with it, so every event is reported.
				if (url.startsWith(m_RootUrl))
				{
					m_IsLoading = false;
					onLoadFinish(WebHost.this);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				if (url.startsWith(m_RootUrl))
				{
					m_IsLoading = true;
					onLoadStart(WebHost.this);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (failingUrl.startsWith(m_RootUrl))
				{
					m_IsLoading = false;
					onLoadError(WebHost.this, description);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Native code answers whether to load, and WebView expects the opposite (true
				// means the host handles the URL), hence the negation.
				return !shouldLoadUrl(WebHost.this, url);
			}
		};

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// The WebView and Dialog must be created on the UI thread, which is why
				// construction waits for this Runnable.
				m_WebView = new WebView(m_Activity);
				m_WebView.setWebViewClient(client);

				m_Dialog = new Dialog(m_Activity, R.style.WebHost);
				// Android requires window features to be requested before setContentView.
				m_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_Dialog.setContentView(m_WebView);
				// Keeps the back key from closing the Dialog, so it stays open until dismiss.
				m_Dialog.setCancelable(false);
				m_Dialog.show();

				synchronized (this)
				{
					notify();
				}
			}
		};

		// The post happens while this thread holds the Runnable's monitor, and wait releases it,
		// so the UI thread's notify cannot run before the wait has started.
		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public boolean canGoBack()
	{
		final ValueHolder<Boolean> result = new ValueHolder<Boolean>();

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				result.value = m_WebView.canGoBack();
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}

		// result.value was set on the UI thread before notify, and the monitor hand-off makes that
		// write visible here.
		return result.value.booleanValue();
	}

	public boolean canGoForward()
	{
		final ValueHolder<Boolean> result = new ValueHolder<Boolean>();

		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				result.value = m_WebView.canGoForward();
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}

		return result.value.booleanValue();
	}

	public void dismiss()
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				m_Dialog.dismiss();
				m_Dialog = null;
				// The Dialog is dismissed first, then loading is stopped and the WebView is freed
				// and destroyed; both fields are left null.
				m_WebView.stopLoading();
				m_WebView.freeMemory();
				m_WebView.destroy();
				m_WebView = null;
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public void goBack()
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				m_WebView.goBack();
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public void goForward()
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				m_WebView.goForward();
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public boolean isLoading()
	{
		return m_IsLoading;
	}

	public boolean isVisible()
	{
		return true;
	}

	public void loadHtmlString(final String html, final String baseUri)
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				m_WebView.stopLoading();
				// Clearing the prefix makes all page events for this content, and any links
				// followed from it, reach native code.
				m_RootUrl = "";

				// A null baseUri uses loadData; otherwise the base URL resolves relative links in
				// the HTML, and the history URL and encoding are passed as null.
				if (baseUri == null) m_WebView.loadData(html, "text/html", null);
				else m_WebView.loadDataWithBaseURL(baseUri, html, "text/html", null, null);

				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public void loadUrl(final String uri)
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// The root prefix is stored in the same parsed form that is handed to the WebView,
				// so the callbacks compare against that string.
				final String normalizedUri = Uri.parse(uri).toString();
				m_WebView.stopLoading();
				m_RootUrl = normalizedUri;
				m_WebView.loadUrl(normalizedUri);
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public void reload()
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				m_WebView.reload();
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	public void setVisible(boolean visible)
	{
	}

	public void stop()
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				m_WebView.stopLoading();
				synchronized (this)
				{
					notify();
				}
			}
		};

		synchronized (runnable)
		{
			m_Activity.runOnUiThread(runnable);
			try { runnable.wait(); }
			catch (InterruptedException e) {}
		}
	}

	// Implemented in native code.
	private native void onLoadError(WebHost instance, String description);
	private native void onLoadFinish(WebHost instance);
	private native void onLoadStart(WebHost instance);
	private native boolean shouldLoadUrl(WebHost instance, String url);
}
