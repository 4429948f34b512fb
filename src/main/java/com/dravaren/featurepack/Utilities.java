package com.dravaren.featurepack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravaren.spark.kernel.Security;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed._u6e8u6e6u6e4;

/**
 * Class that contains utility functions.
 */
public class Utilities {

	/** log tag */
	private final String TAG = _u6e8u6e6u6e4._۟ۦۥ(1145);

	/** main activity instance */
	private Activity m_Activity = null;

	/** JSON object representing "game.json" */
	private JSONObject m_GameJson = null;

	/** native call that we have finished with this Runnable */
	private native void notifyDismiss(Object runnable);

	/** native call that reports which button of the message box was pressed */
	private native void notifyMessageBoxButtonPressed(Object runnable, int buttonIndex);

	/** indication whether message box is initialized or not */
	private boolean isMessageBoxInitialized = false;

	/** dialog button identifier used for the first button */
	private int firstButtonIndex = -1;

	/** dialog button identifier used for the second button */
	private int secondButtonIndex = -1;

	/** dialog button identifier used for the third button */
	private int thirdButtonIndex = -1;	

	/**
	 * Default constructor.
	 * @param activity main activity
	 */
	public Utilities(Activity activity) {
		m_Activity = activity;
	}

	/** decrypts a Base64 text with a device bound key */
	private String GooglePlayStoreFallback_decryptText(String encryptedText) throws GeneralSecurityException {
		// The key comes from the device id, so values stored on one device cannot be read on
		// another.
		String CRYPT_KEY = Security.getUniqueDeviceId(m_Activity, "{BAC0DEB9-4FAF-49E1-BDC6-FB99B9361EF4}");
		String ALGORITHM = _u6e8u6e6u6e4._۟ۦۥ(1146);

		SecretKey secret_key = new SecretKeySpec(CRYPT_KEY.getBytes(), ALGORITHM);

		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secret_key);

		// Throws if the text is not valid Base64 or does not decrypt with this device's key.
		return new String(cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP)));
	}

	/** encrypts a text with a device bound key and returns it as Base64 */
	private String GooglePlayStoreFallback_encryptText(String text) throws GeneralSecurityException {
		String CRYPT_KEY = Security.getUniqueDeviceId(m_Activity, "{BAC0DEB9-4FAF-49E1-BDC6-FB99B9361EF4}");
		String ALGORITHM = _u6e8u6e6u6e4._۟ۦۥ(1146);

		SecretKey secret_key = new SecretKeySpec(CRYPT_KEY.getBytes(), ALGORITHM);

		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secret_key);

		// NO_WRAP keeps the output on one line, so it can be used as a preferences key.
		return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP);
	}

	public boolean GooglePlayStoreFallback_isPurchased(String productId) {
		boolean returnValue = false;
		try {
			SharedPreferences prefs = m_Activity.getSharedPreferences("GOOGLE_PLAY_STORE_PREFERENCES", Context.MODE_PRIVATE);
			// The preference key is the encrypted product id, so the lookup works only because
			// encrypting the same id with the same key gives the same text.
			String encryptedText = prefs.getString(GooglePlayStoreFallback_encryptText(productId), null);

			if (encryptedText != null) {
				String decryptedText = GooglePlayStoreFallback_decryptText(encryptedText);
				// Only a stored value that decrypts to "true" counts as purchased. A missing entry
				// or any exception gives false.
				returnValue = Boolean.parseBoolean(decryptedText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Generates MD5 digest for the specified string.
	 * @param string string to digest
	 * @return if successful, MD5 digest, null otherwise
	 */
	public String MD5(String string) {
		String output = null;
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on other platforms.
			digest.update(string.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++)
				builder.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));

			output = builder.toString();
		} catch (Exception e) {
			Log.wtf(TAG, "Failed to get MD5 digest. Message: " + e.getMessage());
			// On failure the activity is finished and null is returned.
			m_Activity.finish();
		}
		return output;
	}

	private DialogInterface.OnClickListener createOnClickListener(final Runnable runnable, final int index) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports the button's position in the caller's array (0 to 2), not the dialog's
				// button constant.
				notifyMessageBoxButtonPressed(runnable, index);
			}
		};
	}

	/**
	 * Creates a runnable that shows a message box when run in the UI thread.
	 * @param title custom title, if null then skipped
	 * @param message custom message, if null then skipped
	 * @param buttons custom buttons, if null then skipped
	 * @return Runnable that can be executed in the UI thread in order to run native system dialogs
	 */
	public Object createMessageBox(final String title, final String message, final String[] buttons) {

		// The runnable itself is the handle native code gets back in the button and dismiss
		// callbacks.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread, because it shows a temporary dialog the first time.
				initializeMessageBox();

				AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
				AlertDialog dialog = builder.create();

				if (title != null)
					dialog.setTitle(title);

				if (message != null)
					dialog.setMessage(message);

				if (buttons != null) {
					// Only the first three labels are used. An empty array gives a dialog with no
					// buttons.
					if (buttons.length > 0)
						dialog.setButton(firstButtonIndex, buttons[0], createOnClickListener(this, 0));

					if (buttons.length > 1)
						dialog.setButton(secondButtonIndex, buttons[1], createOnClickListener(this, 1));

					if (buttons.length > 2)
						dialog.setButton(thirdButtonIndex, buttons[2], createOnClickListener(this, 2));
				}

				// notify native that message box is dismissed
				final Runnable messageBox = this;
				// Dismiss is reported for every close, including the one that follows a button
				// press.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						notifyDismiss(messageBox);
					}
				});

				// show dialog
				dialog.setCanceledOnTouchOutside(false);

				dialog.show();
			}
		};

		return runnable;
	}

	/** initialize message box */
	private void initializeMessageBox() {
		// Probes once how the platform orders dialog buttons, then keeps the result for all later
		// message boxes.
		if (!isMessageBoxInitialized) {
			// define cases
			firstButtonIndex	= DialogInterface.BUTTON_POSITIVE; 
			secondButtonIndex	= DialogInterface.BUTTON_NEUTRAL; 
			thirdButtonIndex	= DialogInterface.BUTTON_NEGATIVE;  

			String positiveButtonText	= _u6e8u6e6u6e4._۟ۦۥ(1147);
			String neutralButtonText	= _u6e8u6e6u6e4._۟ۦۥ(1148);
			String negativeButtonText	= _u6e8u6e6u6e4._۟ۦۥ(1149);

			AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity)
			.setTitle(_u6e8u6e6u6e4._۟ۦۥ(278))
			.setMessage(_u6e8u6e6u6e4._۟ۦۥ(1150))
			.setPositiveButton(positiveButtonText, null)
			.setNeutralButton(neutralButtonText, null)
			.setNegativeButton(negativeButtonText, null);

			// temporary dialog used to find the buttons' order
			AlertDialog dialog = builder.create();

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			// get buttons
			Button button1 = (Button)dialog.findViewById(android.R.id.button1);
			Button button2 = (Button)dialog.findViewById(android.R.id.button2);
			Button button3 = (Button)dialog.findViewById(android.R.id.button3);

			// we have found them
			if ((button1 != null) && (button2 != null) && (button3 != null)) {
				Button positive = null;
				// The texts are compared with ==, which matches only if the button holds the very
				// same string object.
				if (button1.getText() == positiveButtonText)
					positive = button1;
				else if (button2.getText() == positiveButtonText)
					positive = button2;
				else
					positive = button3;

				Button negative = null;
				if (button1.getText() == neutralButtonText)
					negative = button1;
				else if (button2.getText() == neutralButtonText)
					negative = button2;
				else
					negative = button3;

				// Assumes all three buttons share one LinearLayout parent.
				LinearLayout buttonPanel = (LinearLayout)button1.getParent();
				if (buttonPanel != null) {
					int positiveIndex = buttonPanel.indexOfChild(positive);
					int negativeIndex = buttonPanel.indexOfChild(negative);

					// If the positive button comes after the neutral one in the panel, the first
					// and third identifiers are swapped. This changes which slots buttons[0] and
					// buttons[2] use.
					if (positiveIndex > negativeIndex) {
						int tmp = firstButtonIndex;
						firstButtonIndex = thirdButtonIndex;
						thirdButtonIndex = tmp;
					}
				}
			}

			// The probe dialog is closed at once. Its buttons have no listeners.
			dialog.dismiss();

			isMessageBoxInitialized = true;
		}
	}

	/**
	 * Gets JSONObject from "game.json" file.
	 * @return JSONObject object
	 */
	public JSONObject getGameJson() {
		// check if already loaded
		if (m_GameJson == null) {
			// The result is cached only when parsing succeeds. After a failure the activity is
			// finished, null is returned, and the next call tries again.
			try (BufferedReader streamReader = new BufferedReader(new InputStreamReader(m_Activity.getAssets().open("game.json"), "UTF-8"))) {
				StringBuilder responseStrBuilder		= new StringBuilder();

				String inputStr;
				// Lines are joined without separators. JSON needs none, but a line break inside a
				// string literal is lost.
				while ((inputStr = streamReader.readLine()) != null)
					responseStrBuilder.append(inputStr);

				m_GameJson = new JSONObject(responseStrBuilder.toString());
			} catch (JSONException e) {
				Log.wtf(TAG, "Failed to parse game.json: " + e.getMessage());
				m_Activity.finish();
			} catch (Exception e) {
				Log.wtf(TAG, "Failed to load game.json: " + e.getMessage());
				m_Activity.finish();
			}
		}

		// return stored value
		return m_GameJson;
	}

	/**
	 * Checks if network connection is available.
	 * @return true if network connection is available, false otherwise
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager connectivity_manager	= (ConnectivityManager)m_Activity.getSystemService(_u6e8u6e6u6e4._۟ۦۥ(1151));
		NetworkInfo active_network_info				= connectivity_manager.getActiveNetworkInfo();
		// Returns true while a connection is still being set up, not only when it is up.
		return (active_network_info != null && active_network_info.isConnectedOrConnecting());
	}

	public void launchNookShopIntent(String ean) {
		Intent intent = new Intent();
		intent.setAction(_u6e8u6e6u6e4._۟ۦۥ(1152));
		intent.putExtra(_u6e8u6e6u6e4._۟ۦۥ(1153), ean);
		// Throws ActivityNotFoundException if no app handles the action. It is not caught here.
		m_Activity.startActivity(intent);
	}

	/**
	 * Sends user an email through other application.
	 * @param recipient email recipient
	 * @param subject subject to set
	 * @param message message to set
	 * @param intentTitle intent title to show user about what to do with created email
	 * @return true if it was successful, false otherwise
	 */
	public boolean sendEmail(String recipient, String subject, String message, String intentTitle) {
		boolean returnValue	= true;
		Intent intent		= new Intent(_u6e8u6e6u6e4._۟ۦۥ(1154), Uri.parse(String.format("mailto:%s", recipient)));
		intent.putExtra(_u6e8u6e6u6e4._۟ۦۥ(318), subject);
		intent.putExtra(_u6e8u6e6u6e4._۟ۦۥ(319), message);

		try {
			// The chooser lets the user pick the mail app. Only a missing handler gives false.
			m_Activity.startActivity(Intent.createChooser(intent, intentTitle));
		} catch (ActivityNotFoundException e) {
			returnValue = false;
		}

		return returnValue;
	}

	/**
	 * Displays message box based on the specified data.
	 * @param runnable message box runnable created by createMessageBox
	 */
	public void showMessageBox(final Object runnable) {
		// The argument must be the object returned by createMessageBox. Any other type throws
		// ClassCastException.
		m_Activity.runOnUiThread((Runnable) runnable);
	}
}
