/*
 * Stores the row picked in the auto-exposure mode dialog as a string in the default preferences,
 * then closes the dialog. The key depends on the current camera. A later long-press reads the same
 * key back to check that row.
 */
package com.zalnoren;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.FixBSG;

/**
 * Saves the chosen auto-exposure mode under the key that ModeLongClickListener reads back.
 */
final class ModeChoiceListener implements DialogInterface.OnClickListener {

 private final Context hostContext;

 ModeChoiceListener(Context context) {
  hostContext = context;
 }

 @Override
 public void onClick(DialogInterface dialog, int which) {
  // Any non-zero FixBSG.sCam writes the back key and 0 writes the front key, so camera 1 picking
  // row 2 stores "2" under pref_aemode_back_key.
  String key = FixBSG.sCam != 0 ? "pref_aemode_back_key" : "pref_aemode_front_key";
  PreferenceManager.getDefaultSharedPreferences(hostContext)
          .edit()
          .putString(key, Integer.toString(which))
          .apply();
  dialog.dismiss();
 }
}
