/*
 * Tests the capture helpers: the white-balance calibration tables chosen by AWB state, device and
 * lens, and the ISO-banded black-level and colour-transform tweaks. It also covers the
 * colour-matrix scaling, the temperature-to-RGGB conversion, the numeric settings readers and the
 * device checks on Build values. Calibration reads the static ButtonAWBMode.SelState and
 * FixBSG.sCam, so both are reset to 0 before each test. Device identity comes from ShadowBuild,
 * which the device helper sets before each lookup.
 */
package com;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.RggbChannelVector;

import com.google.googlex.gcam.QcColorCalibration;
import com.google.googlex.gcam.QcIlluminantVector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import static com.Experimental.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureHelpersTest {

    @Before
    public void resetStatics() {
        ButtonAWBMode.SelState = 0;
        FixBSG.sCam = 0;
    }

    private static QcColorCalibration calibrate(int lensFacing) {
        // A bare characteristics object with only LENS_FACING set, so the calibration can branch
        // on the lens alone.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, lensFacing);
        return Experimental.getQcColorCalibrationMod(characteristics);
    }

    private static void assertTables(float[] rg, float[] bg, int lensFacing) {
        QcColorCalibration calibration = calibrate(lensFacing);
        QcIlluminantVector illuminants = calibration.getIlluminant_data();
        // Every illuminant entry must match both expected tables exactly, with delta 0, and the
        // green ratio must be 1.
        assertEquals(rg.length, illuminants.size());
        for (int i = 0; i < rg.length; i++) {
            assertEquals(rg[i], illuminants.get(i).getRg_ratio(), 0f);
            assertEquals(bg[i], illuminants.get(i).getBg_ratio(), 0f);
        }
        assertEquals(1f, calibration.getGrgb_ratio(), 0f);
    }

    private static void device(String device, String manufacturer, String board) {
        ShadowBuild.setDevice(device);
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setBoard(board);
    }

    @Test
    public void awbStateForcesTheFixedTables() {
        // Rows come in R/G and B/G pairs, so state s uses rows 2s-4 and 2s-3: state 2 uses rows 0
        // and 1, and state 6 uses rows 8 and 9.
        float[][] tables = {
                NEXUS_EXPERIMENTAL_2017_EEPROM_WB_CALIB_R_OVER_G_RATIOS, NEXUS_EXPERIMENTAL_2017_EEPROM_WB_CALIB_B_OVER_G_RATIOS,
                NEXUS_EXPERIMENTAL_2016_EEPROM_WB_CALIB_R_OVER_G_RATIOS, NEXUS_EXPERIMENTAL_2016_EEPROM_WB_CALIB_B_OVER_G_RATIOS,
                SAVITAR_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS,
                SAVITAR_GM1_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_GM1_EEPROM_WB_CALIB_B_OVER_G_RATIOS,
                SAVITAR_OV13855_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_OV13855_EEPROM_WB_CALIB_B_OVER_G_RATIOS};
        device("ASUS_I001D", "asus", "msm8150");
        // States 2 to 6 override the device choice, even for the front lens.
        for (int state = 2; state <= 6; state++) {
            ButtonAWBMode.SelState = state;
            assertTables(tables[2 * state - 4], tables[2 * state - 3], CameraCharacteristics.LENS_FACING_FRONT);
        }
    }

    @Test
    public void otherAwbStatesPickTheTablesByDeviceAndLens() {
        int front = CameraCharacteristics.LENS_FACING_FRONT;
        int back = CameraCharacteristics.LENS_FACING_BACK;
        device("ASUS_I001D", "asus", "msm8150");
        // With SelState 0, the front lens uses the IMX586 tables; with state 1, the back lens uses
        // OV13855.
        assertTables(SAVITAR_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS, front);
        ButtonAWBMode.SelState = 1;
        assertTables(SAVITAR_OV13855_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_OV13855_EEPROM_WB_CALIB_B_OVER_G_RATIOS, back);
        // SelState is still 1 from here on. polaris picks SEMCO IMX586 for the front lens and GM1
        // for the back, and the later devices pick SEMCO IMX586 for the back.
        device("polaris", "Xiaomi", "sdm845");
        assertTables(SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS, front);
        assertTables(SAVITAR_GM1_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_GM1_EEPROM_WB_CALIB_B_OVER_G_RATIOS, back);
        device("beyond1", "samsung", "sdm845");
        assertTables(SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS, back);
        device("guacamole", "OnePlus", "msmnile");
        assertTables(SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS, back);
        device("sailfish", "Google", "msm8996");
        assertTables(SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS, SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS, back);
    }

    @Test
    public void isoBandsPickBlackLevelAndColourTransform() {
        // A black level of 64 in every channel and an identity transform make each offset show
        // directly.
        float[] pattern = {64f, 64f, 64f, 64f};
        float[] transform = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
        // At ISO 100, channels 0, 2 and 3 rise by a sixteenth and channel 1 by an eighth, and
        // entry 7 of the transform becomes -0.921875.
        Experimental.ISOResultSet(100);
        assertEquals(100, Experimental.ISOResultGet());
        assertArrayEquals(new float[]{64.0625f, 64.125f, 64.0625f, 64.0625f}, getPseudoBL(pattern), 0f);
        assertEquals(-0.921875f, getPseudoCT(transform)[7], 0f);
        // ISO 70 falls in a band that raises only the first two channels.
        Experimental.ISOResultSet(70);
        assertArrayEquals(new float[]{64.0625f, 64.0625f, 64f, 64f}, getPseudoBL(pattern), 0f);
        // ISO 3200 adds between 1.5 and 2 per channel and sets entry 1 to -0.9453125.
        Experimental.ISOResultSet(3200);
        assertArrayEquals(new float[]{65.5f, 65.5f, 65.9375f, 66f}, getPseudoBL(pattern), 0f);
        assertEquals(-0.9453125f, getPseudoCT(transform)[1], 0f);

        // With 1.01 in place of 1, getPseudoCT returns its input object untouched. Null and empty
        // inputs also pass straight through.
        float[] strong = {1.01f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};
        assertSame(strong, getPseudoCT(strong));
        assertSame(null, getPseudoBL(null));
        float[] empty = {};
        assertSame(empty, getPseudoCT(empty));
        // ISO 25601 and ISO 0 fall in no band, so both helpers return the very inputs.
        Experimental.ISOResultSet(25601);
        assertSame(pattern, getPseudoBL(pattern));
        assertSame(transform, getPseudoCT(transform));
        Experimental.ISOResultSet(0);
        assertSame(pattern, getPseudoBL(pattern));
    }

    @Test
    public void boyBetterKnowAndTemperatureToRggb() {
        // The input has ten elements but the result has nine, so only the first nine are used.
        // Entry 0 goes from 1.6796875 to 2.51953125 and entry 1 from -0.9375 to -1.40625, both a
        // factor of 1.5.
        float[] ccm = {1.6796875f, -0.9375f, 0.2578125f, -0.1484375f, 1.0625f, 0.0859375f, 0.09375f, -0.9140625f, 1.828125f, 7f};
        float[] scaled = Experimental.BoyBetterKnow(ccm);
        assertEquals(9, scaled.length);
        assertEquals(2.51953125f, scaled[0], 0f);
        assertEquals(-1.40625f, scaled[1], 0f);

        // At 6500 red is 2.0, both greens are about 0.9965 and blue is about 1.961.
        RggbChannelVector daylight = new Experimental().convertTemperatureToRggb(6500);
        assertEquals(2.0f, daylight.getRed(), 1e-4f);
        assertEquals(0.9965f, daylight.getGreenEven(), 1e-3f);
        assertEquals(0.9965f, daylight.getGreenOdd(), 1e-3f);
        assertEquals(1.961f, daylight.getBlue(), 1e-3f);
        // Just above 66 the red curve passes 255 and is clamped; at 0 green's log clamps to 0.
        assertEquals(2.0f, new Experimental().convertTemperatureToRggb(6601).getRed(), 0f);
        RggbChannelVector cold = new Experimental().convertTemperatureToRggb(0);
        assertEquals(0f, cold.getGreenEven(), 0f);
        assertEquals(0f, cold.getBlue(), 0f);
    }

    @Test
    public void settingsValuesReadBackAsNumbers() {
        // Settings are stored as strings. MenuValue parses one to an int and gives 0 for a missing
        // key. MenuValueFloat throws on "1.5", so it also parses an integer before widening.
        FixBSG.setMenuValue("pref_ev_key", "7");
        assertEquals(7, FixBSG.MenuValue("pref_ev_key"));
        assertEquals(7.0f, FixBSG.MenuValueFloat("pref_ev_key"), 0f);
        assertEquals(0, FixBSG.MenuValue("pref_missing_key"));
        FixBSG.setMenuValue("pref_ev_key", "1.5");
        assertThrows(NumberFormatException.class, () -> FixBSG.MenuValueFloat("pref_ev_key"));

        // The aperture is 1.5 by default and 2.4 when pref_aperture is 1.
        assertEquals(1.5f, FixBSG.setAperture(), 0f);
        FixBSG.setMenuValue("pref_aperture", "1");
        assertEquals(2.4f, FixBSG.setAperture(), 0f);

        // setSabre(5) gives 1 only with camera 1, raw sensor off and aux back camera not 2; each
        // of the other cases gives 0.
        assertEquals(0, FixBSG.setSabre(5));
        FixBSG.sCam = 1;
        assertEquals(1, FixBSG.setSabre(5));
        FixBSG.setMenuValue("pref_raw_sensor_key", "1");
        assertEquals(0, FixBSG.setSabre(5));
        FixBSG.setMenuValue("pref_raw_sensor_key", "0");
        FixBSG.setMenuValue("pref_auxbackcamera_key", "2");
        assertEquals(0, FixBSG.setSabre(5));

        // showT toasts its text, and getAppContext returns the Robolectric application itself.
        FixBSG.showT("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertSame(RuntimeEnvironment.getApplication(), FixBSG.getAppContext());
    }

    @Test
    public void deviceChecksMatchBuildValuesExactly() {
        // mido on msm8953 passes SabreFix and the front black-level check but not the 845 check.
        device("mido", "Xiaomi", "msm8953");
        assertTrue(device.SabreFix());
        assertTrue(device.isBlackLevelFront16());
        assertFalse(device.isSnap845());
        device("ASUS_I001_1", "asus", "msmnile");
        assertTrue(device.isAsus2019());
        assertFalse(device.SabreFix());
        device("OnePlus6T", "OnePlus", "sdm845");
        assertTrue(device.isOnePlus6());
        assertTrue(device.isSnap845());
        assertFalse(device.isOnePlus7());
        // Matching is case-sensitive: oneplus7t counts as OnePlus 7 but OnePlus7t does not.
        device("oneplus7t", "OnePlus", "sm8150");
        assertTrue(device.isOnePlus7());
        device("OnePlus7t", "OnePlus", "sm8150");
        assertFalse(device.isOnePlus7());
        device("a50", "samsung", "sdm710");
        assertTrue(device.isSamsung());
        assertTrue(device.SabreFix());
        assertFalse(device.isSnap845());
        // With the manufacturer spelled Samsung, isSamsung is false and isSnap845 turns true on
        // the same sdm710 board.
        device("a50", "Samsung", "sdm710");
        assertFalse(device.isSamsung());
        assertTrue(device.isSnap845());
    }
}
