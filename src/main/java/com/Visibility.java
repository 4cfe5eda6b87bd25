/*
 * Shows a text-plus-number toast, and shows or hides four mode buttons according to a mode index.
 */
package com;

import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

public final class Visibility {

 /**
  * Appends the int to the text, so ("iso", 100) shows "iso100".
  */
 public static void ShowLog(String s, int v) {
  Application app = AppGlobals.getInitialApplication();
  Context appContext = null;
  try {
   appContext =
           app.createPackageContext(app.getPackageName(), Context.CONTEXT_INCLUDE_CODE)
                   .getApplicationContext();
  } catch (PackageManager.NameNotFoundException e) {
   throw sneakyThrow(e);
  }

  Toast.makeText(appContext, s + v, Toast.LENGTH_LONG).show();
 }

 /**
  * Each case sets only the buttons it names and leaves the others as an earlier call left them.
  * Index 14 shows astro and light trail without touching binning or AWB; 2 to 5 and 15 hide only
  * binning and AWB; 17 hides all four; unlisted indices such as 21 change nothing.
  */
 public static void switchToMode(int modeIndex) {
  switch (modeIndex) {
   case 0:
   case 1:
   case 6:
   case 7:
   case 8:
   case 9:
   case 10:
   case 11:
   case 12:
   case 13:
   case 16:
   case 18:
   case 19:
   case 20:
    ButtonAstroMode.getVisibility(View.GONE);
    ButtonLightTrail.getVisibility(View.GONE);
    ButtonAWBMode.getVisibility(View.VISIBLE);
    ButtonPixelBinning.getVisibility(View.VISIBLE);
    break;

   case 2:
   case 3:
   case 4:
   case 5:
   case 15:
    ButtonPixelBinning.getVisibility(View.GONE);
    ButtonAWBMode.getVisibility(View.GONE);
    break;

   case 14:
    ButtonAstroMode.getVisibility(View.VISIBLE);
    ButtonLightTrail.getVisibility(View.VISIBLE);
    break;

   case 17:
    ButtonAstroMode.getVisibility(View.GONE);
    ButtonLightTrail.getVisibility(View.GONE);
    ButtonPixelBinning.getVisibility(View.GONE);
    ButtonAWBMode.getVisibility(View.GONE);
    break;

   default:
    break;
  }
 }

 // Rethrows a checked exception unchanged without declaring it.
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  throw (T) thrown;
 }
}
