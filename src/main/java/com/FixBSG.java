/*
 * Reads and writes integer settings stored as strings in the default SharedPreferences and derives
 * capture values from them. Each helper that needs a Context builds one from the initial
 * Application and rethrows NameNotFoundException through sneakyThrow. MenuValue counts a missing
 * key as 0, and setMenuValue writes the string form that MenuValue parses back. No method here
 * assigns the three int fields, which start at 0.
 */
package com;

import android.annotation.SuppressLint;
import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.apps.camera.legacy.app.activity.main.CameraActivity;

public class FixBSG {

 /**
  * Set only by the constructor; nothing in this class reads it, because each helper builds its own
  * local context.
  */
 public static Context appContext;

 public static int MoreModes = 0;
 public static int sHdr_process = 0;
 public static int sCam = 0;

 public FixBSG() {
  appContext = getAppContext();
 }

 /**
  * With the binning key 0 or missing, 8000 becomes 4000 and 6000 becomes 3000. Any other value, or
  * any value when the key is nonzero, is returned unchanged.
  */
 public static int Forty8Strip(int value) {
  if (MenuValue("pref_pixel_binning_key") == 0) {
   if (value == 8000) {
    return 4000;
   }
   if (value == 6000) {
    return 3000;
   }
  }
  return value;
 }

 /**
  * A missing key yields 0. Otherwise the stored string is parsed, so "3" gives 3, while text that
  * is not an integer makes Integer.parseInt throw NumberFormatException.
  */
 public static int MenuValue(String entry) {
  Application app = AppGlobals.getInitialApplication();
  Context appContext = null;
  try {
   appContext =
           app.createPackageContext(app.getPackageName(), Context.CONTEXT_INCLUDE_CODE)
                   .getApplicationContext();
  } catch (PackageManager.NameNotFoundException e) {
   throw sneakyThrow(e);
  }

  boolean preferenceExists =
          PreferenceManager.getDefaultSharedPreferences(appContext).contains(entry);

  int preferenceValue = 0;
  if (preferenceExists) {
   String stringValue =
           PreferenceManager.getDefaultSharedPreferences(appContext).getString(entry, null);
   preferenceValue = Integer.parseInt(stringValue);
  }
  return preferenceValue;
 }

 public static float MenuValueFloat(String entry) {
  return MenuValue(entry);
 }

 /**
  * Inserts an image at index 0 of the toast's own view, so the icon sits before the text. The cast
  * assumes that view is a LinearLayout.
  */
 @SuppressLint("WrongConstant")
 public static void Toast(int id) {
  Application app = AppGlobals.getInitialApplication();
  Context appContext = null;
  try {
   appContext =
           app.createPackageContext(app.getPackageName(), Context.CONTEXT_INCLUDE_CODE)
                   .getApplicationContext();
  } catch (PackageManager.NameNotFoundException e) {
   throw sneakyThrow(e);
  }

  Toast success = Toast.makeText(appContext, id, Toast.LENGTH_LONG);
  success.setGravity(Gravity.CENTER, 0, 0);
  LinearLayout toastLayout = (LinearLayout) success.getView();
  ImageView imageView = new ImageView(appContext);
  imageView.setImageResource(R.drawable.ic_pin);
  toastLayout.addView(imageView, 0);
  success.show();
 }

 public static Context getAppContext() {
  Application app = AppGlobals.getInitialApplication();
  Context appContext = null;
  try {
   appContext =
           app.createPackageContext(app.getPackageName(), Context.CONTEXT_INCLUDE_CODE)
                   .getApplicationContext();
  } catch (PackageManager.NameNotFoundException e) {
   throw sneakyThrow(e);
  }
  return appContext;
 }

 /**
  * When sHdr_process is 0, it waits 500 ms, starts CameraActivity as the root of a new, cleared
  * task, then ends this process with System.exit. CLEAR_TASK takes effect only together with
  * NEW_TASK. In every other case it only shows the restart toast.
  */
 public static void onRestart() {
  if (sHdr_process == 0) {
   try {
    Thread.sleep(500);
    Context context = AppGlobals.getInitialApplication()
            .createPackageContext("com.qualcomm.saltproject2", 0);
    Intent intent = new Intent(context, CameraActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    System.exit(0);
   } catch (PackageManager.NameNotFoundException | InterruptedException e) {
    throw sneakyThrow(e);
   }
   return;
  }
  Toast(R.string.restart);
 }

 /**
  * A nonzero pref_aperture gives 2.4; zero or missing gives 1.5.
  */
 public static float setAperture() {
  if (MenuValue("pref_aperture") != 0) {
   return 2.4f;
  }
  return 1.5f;
 }

 /**
  * Returns 1 only when sCam is nonzero and both keys are 0 or missing. For example, sCam 1 with
  * pref_raw_sensor_key "1" gives 0.
  */
 public static int setSabre(int value) {
  if (sCam == 0 || MenuValue("pref_auxbackcamera_key") != 0
          || MenuValue("pref_raw_sensor_key") != 0) {
   return 0;
  }
  return 1;
 }

 /**
  * apply updates the in-memory preferences at once and writes to disk later, so a MenuValue call
  * right after already sees the new value.
  */
 public static void setMenuValue(String param, String value) {
  Application app = AppGlobals.getInitialApplication();
  Context appContext = null;
  try {
   appContext =
           app.createPackageContext(app.getPackageName(), Context.CONTEXT_INCLUDE_CODE)
                   .getApplicationContext();
  } catch (PackageManager.NameNotFoundException e) {
   throw sneakyThrow(e);
  }

  PreferenceManager.getDefaultSharedPreferences(appContext)
          .edit()
          .putString(param, String.valueOf(value))
          .apply();
 }

 public static void showT(String s) {
  Toast.makeText(getAppContext(), s, Toast.LENGTH_LONG).show();
 }

 // Rethrows a checked exception unchanged without declaring it.
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  throw (T) thrown;
 }
}
