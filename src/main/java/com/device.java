/*
 * Sorts the device into groups by exact, case-sensitive comparison of Build.DEVICE,
 * Build.MANUFACTURER and Build.BOARD against fixed strings.
 */
package com;

import android.os.Build;

public class device {

 /**
  * True for any of three manufacturer strings or any listed codename. "mido" also appears in
  * isBlackLevelFront16, so that device answers true to both methods.
  */
 public static boolean SabreFix() {
  return Build.DEVICE.equals("mido") ||

          Build.MANUFACTURER.equals("samsung")  ||

          Build.MANUFACTURER.equals("Nokia")  ||

          Build.MANUFACTURER.equals("realme") ||

          Build.DEVICE.equals("payton") ||
          Build.DEVICE.equals("begonia") ||
          Build.DEVICE.equals("zippo") ||
          Build.DEVICE.equals("pyxis") ||
          Build.DEVICE.equals("tucana") ||
          Build.DEVICE.equals("willow") ||
          Build.DEVICE.equals("ginkgo") ||
          Build.DEVICE.equals("lavender") ||
          Build.DEVICE.equals("whyred") ||
          Build.DEVICE.equals("tulip");
 }

 public static boolean isAsus2019() {
  return
          Build.DEVICE.equals("ASUS_I001D") ||
          Build.DEVICE.equals("ASUS_I01WD") ||
          Build.DEVICE.equals("ASUS_I001_1");
 }

 /**
  * Twenty codenames; a device that matches none of them returns false.
  */
 public static boolean isBlackLevelFront16() {
  return
          Build.DEVICE.equals("le_x2") ||
          Build.DEVICE.equals("x2") ||
          Build.DEVICE.equals("land") ||
          Build.DEVICE.equals("le_zl0") ||
          Build.DEVICE.equals("le_zl1") ||
          Build.DEVICE.equals("potter") ||
          Build.DEVICE.equals("P2c72") ||
          Build.DEVICE.equals("P2a42") ||
          Build.DEVICE.equals("zl0") ||
          Build.DEVICE.equals("Zl1") ||
          Build.DEVICE.equals("gemini") ||
          Build.DEVICE.equals("natrium") ||
          Build.DEVICE.equals("capricorn") ||
          Build.DEVICE.equals("htc_ocmdugl") ||
          Build.DEVICE.equals("z2_row") ||
          Build.DEVICE.equals("z2_plus") ||
          Build.DEVICE.equals("markw") ||
          Build.DEVICE.equals("mido") ||
          Build.DEVICE.equals("kenzo") ||
          Build.DEVICE.equals("griffin");
 }

 public static boolean isOnePlus6() {
  return Build.DEVICE.equals("OnePlus6T") || Build.DEVICE.equals("OnePlus6");
 }

 /**
  * Mixed-case and lowercase spellings are separate entries, because each equals call matches only
  * one exact spelling.
  */
 public static boolean isOnePlus7() {
  return Build.DEVICE.equals("OnePlus7Pro") ||
          Build.DEVICE.equals("oneplus7t") ||
          Build.DEVICE.equals("oneplus7tpro") ||
          Build.DEVICE.equals("hotdog") ||
          Build.DEVICE.equals("hotdogb") ||
          Build.DEVICE.equals("guacamole") ||
          Build.DEVICE.equals("guacamoleb") ||
          Build.DEVICE.equals("OnePlus7TProNR") ||
          Build.DEVICE.equals("OnePlus7ProNR") ||
          Build.DEVICE.equals("OnePlus7TPro") ||
          Build.DEVICE.equals("OnePlus7T") ||
          Build.DEVICE.equals("OnePlus7");
 }

 /**
  * The same manufacturer test that SabreFix uses as one of its alternatives and that isSnap845
  * negates.
  */
 public static boolean isSamsung() {
  return Build.MANUFACTURER.equals("samsung");
 }

 /**
  * The manufacturer test comes first, so that manufacturer gives false even on one of the two
  * boards. The constant-first equals returns false rather than throwing when BOARD is null.
  */
 public static boolean isSnap845() {
  return !Build.MANUFACTURER.equals("samsung") && (
          "sdm845".equals(Build.BOARD) ||
                  "sdm710".equals(Build.BOARD));
 }
}
