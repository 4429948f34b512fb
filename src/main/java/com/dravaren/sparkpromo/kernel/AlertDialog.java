/*
 * Shows an Android alert dialog with up to three buttons on the activity's UI thread, and reports
 * button clicks and dismissal to native code. The constructor builds a presenter Runnable. show
 * posts it to the UI thread, where it builds the dialog, assigns each label to a platform button
 * slot and shows the dialog unless dismiss has already run. The first presenter run probes, once
 * for the class, which side the positive button appears on. show, dismiss and the presenter share
 * isDismissed under the instance lock.
 */
package com.dravaren.sparkpromo.kernel;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed._u6e8u6e6u6e4;

public class AlertDialog
{
	/**
	 * Static, so the probe runs at most once and all instances share its result.
	 */
	private static boolean isMessageBoxInitialized = false;
	/**
	 * Platform button slot constants for the first, second and third positions; -1 until the probe
	 * assigns them.
	 */
	private static int firstButtonIndex = -1,
					   secondButtonIndex = -1,
					   thirdButtonIndex = -1;

	public AlertDialog(final Activity activity, final String title, final String message, final int buttonOrder, final String[] buttonLabels)
	{
		m_Activity = activity;

		m_Presenter = new Runnable()
		{
			@Override
			public void run()
			{
				initializeMessageBox(m_Activity);

				// Built with create() so buttons can be attached by slot constant through
				// setButton.
				android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(m_Activity).create();

				if(title != null)
				{
					dialog.setTitle(title);
				}

				if(message != null)
				{
					dialog.setMessage(message);
				}

				if((buttonLabels != null) && (buttonLabels.length > 0))
				{
					// With three labels: label 0 goes to positive, 1 to neutral, 2 to negative.
					// With two labels: label 0 goes to positive and 1 to negative.
					final int defaultButtonArrangement[] = {DialogInterface.BUTTON_POSITIVE,
															buttonLabels.length > 2 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE,
															buttonLabels.length > 2 ? DialogInterface.BUTTON_NEGATIVE: DialogInterface.BUTTON_POSITIVE};
					// With three labels, the labels follow the probe's first, second and third
					// slots, in that order.
					final int leftToRightArrangement[] = {firstButtonIndex,
														  buttonLabels.length > 2 ? secondButtonIndex : thirdButtonIndex,
														  buttonLabels.length > 2 ? thirdButtonIndex : DialogInterface.BUTTON_POSITIVE};
					// With three labels, this is the reverse of leftToRightArrangement.
					final int rightToLeftArrangement[] = {thirdButtonIndex,
														  buttonLabels.length > 2 ? secondButtonIndex : firstButtonIndex,
														  buttonLabels.length > 2 ? firstButtonIndex : DialogInterface.BUTTON_POSITIVE};

					int buttonsArrangement[] = defaultButtonArrangement;

					// buttonOrder 1 selects leftToRightArrangement and buttonOrder 2 selects
					// rightToLeftArrangement; any other value keeps the platform default.
					if(buttonOrder == 1)
					{
						buttonsArrangement = leftToRightArrangement;
					}
					else if(buttonOrder == 2)
					{
						buttonsArrangement = rightToLeftArrangement;
					}

					if(buttonLabels.length > 0)
					{
						// The listener captures the label position, so native code receives 0 to
						// 2, not the platform slot constant.
						dialog.setButton(buttonsArrangement[0], buttonLabels[0], createOnClickListener(0));
					}

					if(buttonLabels.length > 1)
					{
						dialog.setButton(buttonsArrangement[1], buttonLabels[1], createOnClickListener(1));
					}

					if(buttonLabels.length > 2)
					{
						dialog.setButton(buttonsArrangement[2], buttonLabels[2], createOnClickListener(2));
					}
				}

				// Also fires after a button click, because the platform dismisses the dialog once
				// a button is pressed.
				dialog.setOnDismissListener(createOnDismissListener());
				dialog.setCanceledOnTouchOutside(false);

				// Stored before the show check, so a later dismiss can close this dialog.
				m_Dialog = dialog;

				// Taken with the same lock as dismiss; if dismiss ran first, the dialog is built
				// but never shown.
				synchronized(AlertDialog.this)
				{
					if(!isDismissed)
					{
						dialog.show();
					}
				}
			}
		};
	}

	private DialogInterface.OnClickListener createOnClickListener(final int buttonIndex)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				notifyButtonPressed(AlertDialog.this, buttonIndex);
			}
		};
	}

	private DialogInterface.OnDismissListener createOnDismissListener()
	{
		return new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				notifyDismiss(AlertDialog.this);
			}
		};
	}

	// Shows a probe dialog once to find out on which side the platform places
	// the positive button, and swaps first/third button indices accordingly.
	private void initializeMessageBox(Activity activity)
	{
		if(!isMessageBoxInitialized)
		{
			isMessageBoxInitialized = true;

			// These defaults stay in place if the probe cannot locate all three buttons.
			firstButtonIndex = DialogInterface.BUTTON_POSITIVE;
			secondButtonIndex = DialogInterface.BUTTON_NEUTRAL;
			thirdButtonIndex = DialogInterface.BUTTON_NEGATIVE;

			_u6e8u6e6u6e4._۟ۦۥ(1147);

			_u6e8u6e6u6e4._۟ۦۥ(1148);

			_u6e8u6e6u6e4._۟ۦۥ(1149);

			// The probe dialog must be shown so that its button views exist and can be found by
			// id.
			android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).setTitle(_u6e8u6e6u6e4._۟ۦۥ(278)).setMessage(_u6e8u6e6u6e4._۟ۦۥ(1150)).setPositiveButton(_u6e8u6e6u6e4._۟ۦۥ(1147), null).setNeutralButton(_u6e8u6e6u6e4._۟ۦۥ(1148), null).setNegativeButton(_u6e8u6e6u6e4._۟ۦۥ(1149), null).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			Button btn1 = (Button)dialog.findViewById(android.R.id.button1);
			Button btn2 = (Button)dialog.findViewById(android.R.id.button2);
			Button btn3 = (Button)dialog.findViewById(android.R.id.button3);

			if((btn1 != null) && (btn2 != null) && (btn3 != null))
			{
				Button positiveButton = null,
					   neutralButton = null;

				// Each button is identified by its label rather than by its id, so the search
				// depends on where each button ends up in the layout.
				if(btn1.getText() == _u6e8u6e6u6e4._۟ۦۥ(1147))
				{
					positiveButton = btn1;
				}
				else if(btn2.getText() == _u6e8u6e6u6e4._۟ۦۥ(1147))
				{
					positiveButton = btn2;
				}
				else
				{
					positiveButton = btn3;
				}

				if(btn1.getText() == _u6e8u6e6u6e4._۟ۦۥ(1148))
				{
					neutralButton = btn1;
				}
				else if(btn2.getText() == _u6e8u6e6u6e4._۟ۦۥ(1148))
				{
					neutralButton = btn2;
				}
				else
				{
					neutralButton = btn3;
				}

				// Assumes the three buttons share a LinearLayout parent.
				LinearLayout parent = (LinearLayout)btn1.getParent();

				if(parent != null)
				{
					int positiveIndex = parent.indexOfChild(positiveButton);
					int neutralIndex = parent.indexOfChild(neutralButton);

					// Example: if positive is child 2 and neutral is child 1, positive sits after
					// neutral, so firstButtonIndex becomes BUTTON_NEGATIVE and thirdButtonIndex
					// becomes BUTTON_POSITIVE.
					if(positiveIndex > neutralIndex)
					{
						int tmp = firstButtonIndex;
						firstButtonIndex = thirdButtonIndex;
						thirdButtonIndex = tmp;
					}
				}
			}

			// The probe is closed at once; only the slot order is kept.
			dialog.dismiss();
		}
	}

	private native void notifyDismiss(AlertDialog alertDialog);

	/**
	 * Implemented in native code; buttonIndex is the label position.
	 */
	private native void notifyButtonPressed(AlertDialog alertDialog, int buttonIndex);

	private final Activity m_Activity;

	private final Runnable m_Presenter;

	/**
	 * Read and written only under the instance lock.
	 */
	private boolean isDismissed = false;

	private android.app.AlertDialog m_Dialog = null;

	/**
	 * The flag is set first, so a presenter still queued on the UI thread will not show its
	 * dialog.
	 */
	public void dismiss()
	{
		synchronized(AlertDialog.this)
		{
			isDismissed = true;

			if(m_Dialog != null)
			{
				m_Activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// an earlier dismiss may have closed it already
						if(m_Dialog != null)
						{
							m_Dialog.dismiss();
						}
						m_Dialog = null;
					}
				});
			}
		}
	}

	/**
	 * Each call queues the presenter again, and each run builds a new dialog; calls after dismiss
	 * do nothing.
	 */
	public void show()
	{
		synchronized(AlertDialog.this)
		{
			if(!isDismissed)
			{
				m_Activity.runOnUiThread(m_Presenter);
			}
		}
	}
}
