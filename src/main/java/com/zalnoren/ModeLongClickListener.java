/*
 * On a long press, opens a single-choice dialog and hands the selection to ModeChoiceListener.
 * FixBSG.sCam decides whether the back or the front list and preference key are used.
 */
package com.zalnoren;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.FixBSG;

public final class ModeLongClickListener implements View.OnLongClickListener {

 private final Context hostContext;

 public ModeLongClickListener(Context context) {
  hostContext = context;
 }

 @Override
 public boolean onLongClick(View v) {
  AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);

  // A nonzero sCam selects the back list and pref_aemode_back_key; zero selects the front ones.
  // The stored index preselects an item, and it is 0 when unset.
  if (FixBSG.sCam != 0) {
   builder.setTitle(hostContext.getString(R.string.autoFrontV1))
           .setSingleChoiceItems(
                   R.array.modesBackV1,
                   getKeyValue("pref_aemode_back_key"),
                   new ModeChoiceListener(hostContext))
           .setNegativeButton(hostContext.getString(R.string.cancel), null)
           .show();
  } else {
   builder.setTitle(hostContext.getString(R.string.autoFrontV3))
           .setSingleChoiceItems(
                   R.array.modesFrontV3,
                   getKeyValue("pref_aemode_front_key"),
                   new ModeChoiceListener(hostContext))
           .setNegativeButton(hostContext.getString(R.string.cancel), null)
           .show();
  }
  return true;
 }

 /**
  * Reads the same string-encoded integer format as FixBSG.MenuValue, but through the host context.
  * A missing key gives 0.
  */
 public int getKeyValue(String entry) {
  boolean preferenceExists =
          PreferenceManager.getDefaultSharedPreferences(hostContext).contains(entry);

  int preferenceValue = 0;
  if (preferenceExists) {
   String string =
           PreferenceManager.getDefaultSharedPreferences(hostContext).getString(entry, null);
   preferenceValue = Integer.parseInt(string);
  }
  return preferenceValue;
 }
}
