package com.solvedor.com.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the current user pick an alarm delay from a fixed list, with their stored value
 * preselected. The constructor builds the list and the DAO. show looks up the user and tracks the
 * highlighted row in checkedValue as the user taps. On OK it passes the chosen value, not its
 * index, to the listener.
 */
public class AlarmTimerDialog extends BaseDialog {
   /**
    * This is the fallback row when the stored delay isn't in the list: index 2 holds the value 5.
    */
   private static final int DEFAULT_VALUE_INDEX = 2;

	private UserDao userDao;
   private int checkedValue;
   private List<Integer> values;

	public AlarmTimerDialog(Context context) {
      generateValues();
		userDao = new UserDao(context);
	}

   public interface Listener {
      void onChecked(int value);
   }

   public void show(final Activity activity, final AlarmTimerDialog.Listener listener) {
      final User user = userDao.getCurrent();
      // Without a current user nothing is shown and the listener is never called.
      if (user == null) {
         Log.e(getClass().getSimpleName(), "Current user is null");
         return;
      }

		final int delayAlarmTime = user.getDelayAlarmTime();
      final ArrayAdapter<Integer> arrayAdapter
              = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice, values);
      // Example: a stored delay of 10 preselects index 3. A stored 7 is not listed, so row 2
      // (value 5) is preselected.
      checkedValue = values.contains(delayAlarmTime) ? values.indexOf(delayAlarmTime) : DEFAULT_VALUE_INDEX;

      final String ok     = sLocalizedString.getMessage("Ok");
      final String cancel = sLocalizedString.getMessage("cancel_button");

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setIcon(0);
      builder.setCancelable(true);
      // The lambda parameter shadows the field, so the qualified this is needed to store the
      // tapped row.
      builder.setSingleChoiceItems(arrayAdapter, checkedValue, (dialog, checkedValue) -> {
         AlarmTimerDialog.this.checkedValue = checkedValue;
      });

      builder.setPositiveButton(ok, (dialog, which) -> {
         if (listener != null) {
            listener.onChecked(values.get(checkedValue));
         }
      });
      builder.setNegativeButton(cancel, (dialog, which) -> dialog.dismiss());

      sAlertDialog = builder.show();
	}

   private void generateValues() {
      values = new ArrayList<>();
      Integer arr[] = new Integer[]{ 1, 3, 5, 10, 15, 20, 30 };
      values.addAll(new ArrayList<>(Arrays.asList(arr)));
   }
}
