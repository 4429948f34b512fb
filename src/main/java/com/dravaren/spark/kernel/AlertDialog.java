package com.dravaren.spark.kernel;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed._u6e8u6e6u6e4;

/**
 * Wraps a platform alert dialog so native code can show it, learn which button was pressed and
 * learn when it was dismissed.
 */
public class AlertDialog
{
	private final Runnable m_Presenter;

	private static boolean isMessageBoxInitialized = false;
	/**
	 * Shared by all instances: they map button slots to dialog positions and are set once per
	 * process by initializeMessageBox.
	 */
	private static int firstButtonIndex = DialogInterface.BUTTON_POSITIVE;
	private static int secondButtonIndex = DialogInterface.BUTTON_NEUTRAL;
	private static int thirdButtonIndex = DialogInterface.BUTTON_NEGATIVE;

	private boolean isDismissed = false;
	private android.app.AlertDialog m_Dialog = null;
	private final Activity m_Activity;

	/**
	 * The dialog is built lazily on the UI thread inside m_Presenter. A null title, message or
	 * buttons array just leaves that part out.
	 */
	public AlertDialog(Activity activity, final String title, final String message, final int buttonOrder, final String[] buttons)
	{
		m_Activity = activity;
		m_Presenter = new Runnable() {
			@Override
			public void run()
			{
				initializeMessageBox(m_Activity);

				final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(m_Activity).create();

				// Initialize dialog
				if (title != null)
					dialog.setTitle(title);
				if (message != null)
					dialog.setMessage(message);
				if (buttons != null && buttons.length > 0)
				{
					// The three positions are specified as follows:
					// BUTTON_POSITIVE = -1;		BUTTON_1 = DialogInterface.BUTTON_POSITIVE;
					// BUTTON_NEGATIVE = -2;		BUTTON_2 = buttons.length > 2 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE;
					// BUTTON_NEUTRAL = -3;			BUTTON_3 = buttons.length > 2 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
					//
					final int[] defaultLayout = new int[] {
						DialogInterface.BUTTON_POSITIVE,
						buttons.length > 2 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE,
						buttons.length > 2 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE
					};

					// The three positions are specified as follows:
					// BUTTON_POSITIVE = -1;		BUTTON_1 = firstButtonIndex;
					// BUTTON_NEGATIVE = -2;		BUTTON_2 = buttons.length > 2 ? secondButtonIndex : thirdButtonIndex;
					// BUTTON_NEUTRAL = -3;			BUTTON_3 = buttons.length > 2 ? thirdButtonIndex : -1;
					//
					final int[] leftToRightLayout = new int[] {
						firstButtonIndex,
						buttons.length > 2 ? secondButtonIndex : thirdButtonIndex,
						buttons.length > 2 ? thirdButtonIndex : DialogInterface.BUTTON_POSITIVE
					};

					// The three positions are specified as follows:
					// BUTTON_POSITIVE = -1;		BUTTON_1 = thirdButtonIndex;
					// BUTTON_NEGATIVE = -2;		BUTTON_2 = buttons.length > 2 ? secondButtonIndex : firstButtonIndex;
					// BUTTON_NEUTRAL = -3;			BUTTON_3 = buttons.length > 2 ? firstButtonIndex : -1;
					//
					final int[] rightToLeftLayout = new int[] {
						thirdButtonIndex,
						buttons.length > 2 ? secondButtonIndex : firstButtonIndex,
						buttons.length > 2 ? firstButtonIndex : DialogInterface.BUTTON_POSITIVE
					};

					// Use the button layout for the requested button order
					final int[] buttonPositions = buttonOrder == 1 ? leftToRightLayout : (buttonOrder == 2 ? rightToLeftLayout : defaultLayout);

					// Only the first three labels are used. Two buttons in the default order
					// become positive and negative, so a third slot is never reached.
					if (buttons.length > 0)
						dialog.setButton(buttonPositions[0], buttons[0], createOnClickListener(0));
					if (buttons.length > 1)
						dialog.setButton(buttonPositions[1], buttons[1], createOnClickListener(1));
					if (buttons.length > 2)
						dialog.setButton(buttonPositions[2], buttons[2], createOnClickListener(2));
				}
				// Any close, including a back press, reports to native code through notifyDismiss.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						notifyDismiss(AlertDialog.this);
					}
				});
				dialog.setCanceledOnTouchOutside(false);

				m_Dialog = dialog;

				// The lock pairs with dismiss(): if dismiss() already ran, the freshly built
				// dialog is never shown.
				synchronized (AlertDialog.this) {
					if (!isDismissed)
						dialog.show();
				}
			}
		};
	}

	/**
	 * The index reported is the slot in the buttons array, not the DialogInterface position
	 * constant.
	 */
	private DialogInterface.OnClickListener createOnClickListener(final int index)
	{
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				notifyButtonPressed(AlertDialog.this, index);
			}
		};
	}

	/**
	 * Runs only once. It briefly shows a probe dialog with all three buttons to learn whether this
	 * platform places positive before or after neutral.
	 */
	private void initializeMessageBox(Activity activity)
	{
		if (isMessageBoxInitialized)
			return;
		isMessageBoxInitialized = true;

		// Let's get our return codes in the correct order

		// The three positions are specified as follows:
		// BUTTON_POSITIVE = -1;		BUTTON_1 = BUTTON_POSITIVE;
		// BUTTON_NEGATIVE = -2;		BUTTON_2 = BUTTON_NEUTRAL;
		// BUTTON_NEUTRAL = -3;			BUTTON_3 = BUTTON_NEGATIVE;
		//
		firstButtonIndex = DialogInterface.BUTTON_POSITIVE;
		secondButtonIndex = DialogInterface.BUTTON_NEUTRAL;
		thirdButtonIndex = DialogInterface.BUTTON_NEGATIVE;

		// These values are fetched before building the probe, and the same calls are repeated for
		// the button labels and the later text checks.
		_u6e8u6e6u6e4._۟ۦۥ(1147);
		_u6e8u6e6u6e4._۟ۦۥ(1148);
		_u6e8u6e6u6e4._۟ۦۥ(1149);

		// We construct message box and get our dialog template
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).
			setTitle(_u6e8u6e6u6e4._۟ۦۥ(278)).
			setMessage(_u6e8u6e6u6e4._۟ۦۥ(1150)).
			setPositiveButton(_u6e8u6e6u6e4._۟ۦۥ(1147), null).
			setNeutralButton(_u6e8u6e6u6e4._۟ۦۥ(1148), null).
			setNegativeButton(_u6e8u6e6u6e4._۟ۦۥ(1149), null).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Find the buttons created in the dialog

		Button button1 = (Button)dialog.findViewById(android.R.id.button1);
		Button button2 = (Button)dialog.findViewById(android.R.id.button2);
		Button button3 = (Button)dialog.findViewById(android.R.id.button3);

		if (button1 != null && button2 != null && button3 != null)
		{
			// From the newly created buttons, get out the positive and the neutral one
			Button positiveButton = button1.getText() == _u6e8u6e6u6e4._۟ۦۥ(1147) ? button1 : (button2.getText() == _u6e8u6e6u6e4._۟ۦۥ(1147) ? button2 : button3);
			Button neutralButton = button1.getText() == _u6e8u6e6u6e4._۟ۦۥ(1148) ? button1 : (button2.getText() == _u6e8u6e6u6e4._۟ۦۥ(1148) ? button2 : button3);
			// Let's use this to check if we have left to right, or right to left
			LinearLayout buttonLayout = (LinearLayout)button1.getParent();
			if (buttonLayout != null)
			{
				int positiveIndex = buttonLayout.indexOfChild(positiveButton);
				int neutralIndex = buttonLayout.indexOfChild(neutralButton);
				// A positive button sitting after neutral means the row is mirrored, so the first
				// and third slot positions are swapped for every later dialog.
				if (positiveIndex > neutralIndex)
				{
					// Mirror image: swap the first and third button
					int temp = firstButtonIndex;

					firstButtonIndex = thirdButtonIndex;
					thirdButtonIndex = temp;
				}
			}
		}

		// Release dialog
		dialog.dismiss();
	}

	private native void notifyButtonPressed(AlertDialog caller, int buttonIndex);

	private native void notifyDismiss(AlertDialog caller);

	/**
	 * May be called from any thread. The flag is set under the lock before the UI-thread dismissal
	 * is posted.
	 */
	public void dismiss()
	{
		synchronized (this) {
			isDismissed = true;

			if (m_Dialog != null)
			{
				m_Activity.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						// an earlier dismiss may have closed it already
						if (m_Dialog != null)
							m_Dialog.dismiss();
						m_Dialog = null;
					}
				});
			}
		}
	}

	/**
	 * Posts the presenter only while not dismissed, so calling show after dismiss does nothing.
	 */
	public void show()
	{
		synchronized (this) {
			if (!isDismissed)
				m_Activity.runOnUiThread(m_Presenter);
		}
	}
}
