/*
 * Long-presses the screen's fifth child, which opens a single-choice auto-exposure mode dialog
 * whose title, items and checked row follow FixBSG.sCam. Picking an item goes through
 * ModeChoiceListener, which saves under the front or back key and dismisses the dialog. A later
 * long-press reads that key back to check the row. sCam is static, so it is reset after each test.
 */
package com.zalnoren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.FixBSG;
import com.google.android.apps.camera.legacy.app.activity.main.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModeDialogTest {

    private CameraActivity activity;
    private View modeView;

    @Before
    public void startScreen() {
        activity = Robolectric.setupActivity(CameraActivity.class);
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Index 4 of the screen layout is the mode view, so a change to the layout order shifts
        // it.
        modeView = screen.getChildAt(4);
    }

    @After
    public void resetCamera() {
        FixBSG.sCam = 0;
    }

    private AlertDialog longPress() {
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(modeView.performLongClick());
        // Idling lets the dialog be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String saved(String key) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, null);
    }

    @Test
    public void longPressOffersTheBackModesAndSavesTheChoice() {
        FixBSG.sCam = 1;
        AlertDialog dialog = longPress();
        assertEquals(activity.getString(R.string.autoFrontV1), shadowOf(dialog).getTitle());
        assertArrayEquals(activity.getResources().getTextArray(R.array.modesBackV1), shadowOf(dialog).getItems());
        // With nothing saved yet, the first row is checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        assertEquals(activity.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", saved("pref_aemode_back_key"));
        assertFalse(dialog.isShowing());
        // Opening the dialog again checks row 1, the value just saved.
        assertEquals(1, longPress().getListView().getCheckedItemPosition());
    }

    @Test
    public void frontAndBackChoicesAreKeptApart() {
        FixBSG.sCam = 0;
        AlertDialog front = longPress();
        assertEquals(activity.getString(R.string.autoFrontV3), shadowOf(front).getTitle());
        assertArrayEquals(activity.getResources().getTextArray(R.array.modesFrontV3), shadowOf(front).getItems());
        shadowOf(front).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        // Front saves row 2 and back saves row 1. Each lands under its own key without overwriting
        // the other.
        FixBSG.sCam = 1;
        shadowOf(longPress()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", saved("pref_aemode_front_key"));
        assertEquals("1", saved("pref_aemode_back_key"));

        FixBSG.sCam = 0;
        // Switching back to the front camera checks the front key's row 2, not the back's row 1.
        assertEquals(2, longPress().getListView().getCheckedItemPosition());
    }
}
