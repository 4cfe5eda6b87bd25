/*
 * Starts the camera screen under Robolectric and drives its toggle buttons, the mode-based
 * visibility rules and the restart path. Each test reaches the buttons through their static app
 * fields, which the screen sets as it builds them. FixBSG.sHdr_process is cleared before and after
 * every test, because a non-zero value turns taps and restarts into a pin toast. Paths that end
 * the process run inside refusingExit, so the test can still check what was saved and which intent
 * was started before the exit.
 */
package com;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.camera.legacy.app.activity.main.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    private Application app;
    private CameraActivity activity;

    /**
     * Cleared before the activity is built, so the buttons it creates see HDR as idle.
     */
    @Before
    public void startScreen() {
        FixBSG.sHdr_process = 0;
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(CameraActivity.class);
    }

    /**
     * Static fields outlive the test instance, so a test that sets HDR in progress would otherwise
     * leak into the next one.
     */
    @After
    public void resetHost() {
        FixBSG.sHdr_process = 0;
    }

    /**
     * Turns a view's background into its resource entry name, such as awb_p3, so the assertions
     * compare names rather than ids.
     */
    private String drawable(View view) {
        return app.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
    }

    /** Runs a path that ends in System.exit, with the exit refused for this call alone. */
    private static void refusingExit(Runnable path) {
        SecurityManager before = System.getSecurityManager();
        // Every other permission check passes, so the exit is the only operation refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            path.run();
            // Reaching this line means the path returned without calling System.exit.
            fail("the process should have exited");
        } catch (SecurityException refused) {
            // The message carries the status, so this also asserts the exit code was 0.
            assertEquals("exit 0", refused.getMessage());
        } finally {
            // Restored in finally, so a failed assertion does not leave the refusing manager
            // installed for later tests.
            System.setSecurityManager(before);
        }
    }

    /**
     * The latest toast must hold an image at child 0 from the expected drawable and, at child 1,
     * text equal to the given string resource.
     */
    private static void assertPinToast(int textId) {
        Toast toast = ShadowToast.getLatestToast();
        LinearLayout layout = (LinearLayout) toast.getView();
        ImageView pin = (ImageView) layout.getChildAt(0);
        assertEquals(2131231434, shadowOf(pin.getDrawable()).getCreatedFromResId());
        assertEquals(RuntimeEnvironment.getApplication().getString(textId), ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void awbTapCyclesSavesAndRecreatesTheScreen() {
        // icons[i] is the icon expected after tap i + 1.
        String[] icons = {"awb_device", "awb_p3", "awb_p2", "awb_imx586", "awb_off"};
        for (int i = 0; i < icons.length; i++) {
            ButtonAWBMode button = ButtonAWBMode.app;
            button.performClick();
            // Idling runs the posted work, including the screen recreation, before anything is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            // The saved index runs 1, 2, 3, 4 and then wraps to 0 on the fifth tap.
            assertEquals(Integer.toString((i + 1) % 5), pref("pref_ehn_awb_key"));
            // ReInit recreated the screen, whose new button restored the saved index.
            assertNotSame(button, ButtonAWBMode.app);
            assertEquals(icons[i], drawable(ButtonAWBMode.app));
        }
        // Five taps bring the shared selection back to 0.
        assertEquals(0, ButtonAWBMode.SelState);
    }

    @Test
    public void tapsDuringHdrShowThePinToastInsteadOfRestarting() {
        // With HDR marked in progress, taps must neither recreate the screen nor relaunch.
        FixBSG.sHdr_process = 1;
        ButtonAWBMode awb = ButtonAWBMode.app;
        awb.performClick();
        assertEquals("awb_device", drawable(awb));
        // The same instance proves no recreation happened.
        assertTrue(awb == ButtonAWBMode.app);
        assertPinToast(2131952661);

        ShadowToast.reset();
        ButtonPixelBinning.app.performClick();
        // Pixel binning still saves its value during HDR; only the relaunch is held back, as the
        // null next intent below shows.
        assertEquals("1", pref("pref_pixel_binning_key"));
        assertPinToast(2131952661);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void astroAndLightTrailFlipSaveAndRestore() {
        ButtonAstroMode.app.performClick();
        ButtonLightTrail.app.performClick();
        assertEquals("1", pref("pref_astro_key"));
        assertEquals("1", pref("pref_light_trail_key"));
        // A freshly built button shows the on icon, so the icon comes from the saved value and not
        // from the tapped instance.
        assertEquals("tog_astro_on", drawable(new ButtonAstroMode(activity)));
        assertEquals("abc_seekbar_light_trail_on", drawable(new ButtonLightTrail(activity)));

        // A second tap flips both back to 0 and the off icons.
        ButtonAstroMode.app.performClick();
        ButtonLightTrail.app.performClick();
        assertEquals("0", pref("pref_astro_key"));
        assertEquals("tog_astro_off", drawable(ButtonAstroMode.app));
        assertEquals("abc_seekbar_light_trail_off", drawable(ButtonLightTrail.app));
    }

    @Test
    public void pixelBinningTapSavesRelaunchesAndExits() {
        // While binning is off, Forty8Strip halves 8000 to 4000 and 6000 to 3000 but leaves 4032
        // as it is. After the tap below, 8000 and 6000 come back unchanged.
        assertEquals(4000, FixBSG.Forty8Strip(8000));
        assertEquals(3000, FixBSG.Forty8Strip(6000));
        assertEquals(4032, FixBSG.Forty8Strip(4032));

        // The click saves, starts the relaunch and exits. Refusing the exit lets the test read the
        // preference and intent afterwards.
        refusingExit(() -> ButtonPixelBinning.app.performClick());
        assertEquals("1", pref("pref_pixel_binning_key"));
        assertEquals("abc_seekbar_48mp", drawable(ButtonPixelBinning.app));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), relaunch.getComponent().getClassName());
        // CLEAR_TASK with NEW_TASK starts the activity as the root of a fresh task and drops the
        // old one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.getFlags());
        assertEquals(8000, FixBSG.Forty8Strip(8000));
        assertEquals(6000, FixBSG.Forty8Strip(6000));
    }

    @Test
    public void switchToModeShowsAndHidesButtonsByMode() {
        // A device on which mode switches hide buttons, with all three show settings turned on.
        ShadowBuild.setDevice("ASUS_I01WD");
        FixBSG.setMenuValue("pref_show_awb_button_key", "1");
        FixBSG.setMenuValue("pref_show_astro_button_key", "1");
        FixBSG.setMenuValue("pref_show_light_trail_button_key", "1");

        // Mode 17 hides all four buttons. Mode 14 shows astro and light trail only, and mode 0
        // shows AWB and binning only. Mode 3 after 14, and then unknown mode 99, both end in the
        // same state as 14.
        Visibility.switchToMode(17);
        assertVisibility(View.GONE, View.GONE, View.GONE, View.GONE);
        Visibility.switchToMode(14);
        assertVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        Visibility.switchToMode(0);
        assertVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        Visibility.switchToMode(14);
        Visibility.switchToMode(3);
        assertVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        Visibility.switchToMode(99);
        assertVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Test
    public void buttonsStayWhenTheirSettingIsOffOrTheDeviceIsNotListed() {
        // Mode 17 hides everything on the device above, but here all four buttons stay visible.
        ShadowBuild.setDevice("ASUS_I002D");
        FixBSG.setMenuValue("pref_show_awb_button_key", "0");
        Visibility.switchToMode(17);
        assertVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    private static void assertVisibility(int awb, int astro, int lightTrail, int binning) {
        assertEquals(awb, ButtonAWBMode.app.getVisibility());
        assertEquals(astro, ButtonAstroMode.app.getVisibility());
        assertEquals(lightTrail, ButtonLightTrail.app.getVisibility());
        assertEquals(binning, ButtonPixelBinning.app.getVisibility());
    }

    @Test
    public void showLogToastsTextAndNumber() {
        // Text and number are joined with no separator.
        Visibility.ShowLog("iso", 100);
        assertEquals("iso100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onRestartRelaunchesInTheHostPackageAndExits() {
        // The relaunch is started from the application, so it is read from app rather than the
        // activity, and it names a package other than the test's.
        refusingExit(FixBSG::onRestart);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qualcomm.saltproject2", relaunch.getComponent().getPackageName());
        assertEquals(CameraActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.getFlags());
    }

    @Test
    public void onRestartDuringHdrShowsTheRestartToast() {
        // During HDR, onRestart shows the restart text in the pin toast and starts nothing.
        FixBSG.sHdr_process = 1;
        FixBSG.onRestart();
        assertPinToast(R.string.restart);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
