/*
 * Responds to a broadcast, described as power-off or reboot, by setting the device-rebooted flag
 * through SettingsStorageHelper.
 */
package com.solvedor.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvedor.com.helper.SettingsStorageHelper;

public class ShutdownReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // power off or device reboot
    SettingsStorageHelper.setDeviceRebooted(true);
  }
}
