/*
 * Shared base for the app's alert dialogs. It holds one static AlertDialog slot and a
 * localized-string DAO that subclasses use. Show methods build an alert, call closeDialog to
 * dismiss whatever is still showing in the slot, then store and show the new one. Code that
 * follows this order replaces alerts rather than stacking them.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solvedor.com.db.dao.LocalizedStringDao;

public class BaseDialog {

  /**
   * Holds the most recently created dialog. It is overwritten by show calls and cleared by
   * closeDialog only if it was still showing.
   */
  public static AlertDialog sAlertDialog;
  public static LocalizedStringDao sLocalizedString = new LocalizedStringDao();


  public static void showAlertOkButton(Context context, String title, String text, boolean cancelable,
                                       final Runnable onOk) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    //set not null title if has
    if (title != null) {
      // title and text are string keys resolved through the DAO, not literal text.
      builder.setTitle(getAppString(title));
    }
    builder.setMessage(getAppString(text));
    builder.setCancelable(cancelable);

    builder.setPositiveButton(getAppString("ok_title"), (dialog, which) -> { // Ok
      if (onOk != null) {
        onOk.run();
      }
      dialog.dismiss();
    });

    closeDialog();

    sAlertDialog = builder.create();
    // A failure while showing is printed and swallowed, so the caller carries on with no alert on
    // screen.
    try {
      sAlertDialog.show();
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public static void showAlertOkButton(Context context, String text, boolean cancelable,
                                       final Runnable onOk) {
    showAlertOkButton(context, null, text, cancelable, onOk);
  }

  public static void showAlertLogout(Context context, String text, final Runnable onOk) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle(getAppString("attention"));

    builder.setMessage(getAppString(text));
    builder.setCancelable(false);

    builder.setPositiveButton(getAppString("button_yes"), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        if (onOk != null) {
          onOk.run();
        }
      }
    });

    builder.setNegativeButton(getAppString("button_no"), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
						dialog. dismiss();
        }
    });

		closeDialog();

		sAlertDialog = builder.create();
		try {
			sAlertDialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static boolean isVisible() {
		return sAlertDialog != null && sAlertDialog.isShowing();
	}

	protected static void closeDialog() {
		try {
			// Only a showing dialog is dismissed and forgotten; one already closed stays
			// referenced, and isVisible reports it as not visible. If dismiss throws, the trace is
			// printed and the field is left unchanged.
			if (sAlertDialog != null && sAlertDialog.isShowing()) {
				sAlertDialog.dismiss();
				sAlertDialog = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	protected static String getAppString(final String key) {
		return sLocalizedString.getMessage(key);
	}
}
