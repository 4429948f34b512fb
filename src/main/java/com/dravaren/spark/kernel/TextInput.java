/*
 * Lets the engine open a text field at a given screen rectangle and close it again, from any
 * thread. showTextInput and hideTextInput post their work to the UI thread, which creates the
 * field once, on the first show, and reuses it. The field's input connection forwards committed
 * and composing text to Kernel before the EditText applies it and turns single-character
 * backspaces into delete key presses, while listeners report hardware keys and loss of focus.
 * m_IsVisible follows the last show or hide that has run.
 */
package com.dravaren.spark.kernel;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A text field over the game that takes the keyboard's input for the engine: committed and
 * composing text, keys and the loss of focus go to Kernel's native calls.
 */
public class TextInput
{
	private final Activity m_Activity;
	/**
	 * Created on the first show and only touched from UI-thread runnables.
	 */
	private EditText m_EditText = null;
	/**
	 * Written on the UI thread; volatile so that isVisible, called from another thread, sees the
	 * latest write.
	 */
	private volatile boolean m_IsVisible = false;

	public TextInput(Activity activity)
	{
		m_Activity = activity;
	}

	private EditText createEditText()
	{
		EditText editText = new EditText(m_Activity)
		{
			@Override
			public InputConnection onCreateInputConnection(EditorInfo outAttrs)
			{
				// Each override tells Kernel first and then calls super, so the EditText's own
				// text keeps pace with what the engine was sent.
				return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true)
				{
					@Override
					public boolean commitText(CharSequence text, int newCursorPosition)
					{
						Kernel.nativeCommitText(text.toString(), newCursorPosition);
						return super.commitText(text, newCursorPosition);
					}

					@Override
					public boolean setComposingText(CharSequence text, int newCursorPosition)
					{
						Kernel.nativeSetComposingText(text.toString(), newCursorPosition);
						return super.setComposingText(text, newCursorPosition);
					}

					@Override
					public boolean deleteSurroundingText(int beforeLength, int afterLength)
					{
						// soft keyboards send backspace this way: the engine gets it as the delete key
						if (beforeLength == 1 && afterLength == 0)
						{
							// A down followed by an up makes one press; other lengths, such as (2,
							// 0) or (1, 1), reach super with no key event.
							Kernel.onNativeKeyDown(KeyEvent.KEYCODE_DEL);
							Kernel.onNativeKeyUp(KeyEvent.KEYCODE_DEL);
						}
						return super.deleteSurroundingText(beforeLength, afterLength);
					}
				};
			}
		};

		editText.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					Kernel.onNativeKeyDown(keyCode);
				else if (event.getAction() == KeyEvent.ACTION_UP)
					Kernel.onNativeKeyUp(keyCode);
				// Returning false leaves the key to the EditText's own handling as well.
				return false;
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Gaining focus, as requestFocus in showTextInput does, is not reported.
				if (!hasFocus)
					Kernel.onNativeKeyboardFocusLost();
			}
		});
		// Starts at zero size; showTextInput sets the real size and position.
		m_Activity.addContentView(editText, new FrameLayout.LayoutParams(0, 0));
		return editText;
	}

	/**
	 * x and y become the left and top margins and w and h the size, in pixels; a second call moves
	 * and resizes the same field.
	 */
	public void showTextInput(final int x, final int y, final int w, final int h)
	{
		m_Activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_EditText == null)
					m_EditText = createEditText();

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
				params.leftMargin = x;
				params.topMargin = y;
				m_EditText.setLayoutParams(params);
				m_EditText.setVisibility(View.VISIBLE);
				// Focus comes first because showSoftInput only opens the keyboard for the focused
				// view.
				m_EditText.requestFocus();

				InputMethodManager imm = (InputMethodManager)m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_EditText, InputMethodManager.SHOW_IMPLICIT);
				m_IsVisible = true;
			}
		});
	}

	public void hideTextInput()
	{
		m_Activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Cleared even when the field was never created, so a hide before any show still
				// leaves isVisible false.
				m_IsVisible = false;
				if (m_EditText == null)
					return;

				InputMethodManager imm = (InputMethodManager)m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
				m_EditText.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Right after a show or hide called from another thread, this can still return the old value
	 * until the posted runnable has run.
	 */
	public boolean isVisible()
	{
		return m_IsVisible;
	}
}
