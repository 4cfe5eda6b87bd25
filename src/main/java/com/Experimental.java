/*
 * Holds vendor camera2 metadata keys, fixed white-balance ratio tables and helpers that swap
 * camera metadata for fixed values. A static ISO value, stored through ISOResultSet, picks the ISO
 * band that getPseudoBL and getPseudoCT use to replace a black level pattern or a color transform.
 * Until that value is set above 0, both return their input unchanged. getQcColorCalibrationMod
 * picks one pair of R/G and B/G tables from a selection state, device checks and lens facing, and
 * packs them into a QcColorCalibration. BoyBetterKnow scales a color matrix, and
 * convertTemperatureToRggb turns a Kelvin temperature into RGGB channel gains.
 */
package com;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.RggbChannelVector;
import android.util.Log;

import com.google.googlex.gcam.QcColorCalibration;
import com.google.googlex.gcam.QcIlluminantVector;
import com.google.googlex.gcam.hdrplus.MetadataConverter;

/**
 * Every member except convertTemperatureToRggb is static, so the ISO value and the ratio tables
 * are shared process-wide state.
 */
public class Experimental {

    /**
     * Each key binds a vendor tag name string to an int[] value type, so the tag can be read from
     * a CameraCharacteristics object.
     */
    public static final CameraCharacteristics.Key<int[]> KEY_SENSOR_MODE_TABLE = new CameraCharacteristics.Key<>("org.quic.camera2.sensormode.info.SensorModeTable", int[].class);
    public static final CameraCharacteristics.Key<int[]> KEY_ALTERNATIVE_PICTURE_SIZE = new CameraCharacteristics.Key<>("org.oneplus.camera2.parameters.ProFullInfo", int[].class);

    /**
     * Each key pairs a vendor tag name with an Integer value, for use when building a capture
     * request.
     */
    public static final CaptureRequest.Key<Integer> KEY_INSTANT_AEC_MODE = new CaptureRequest.Key<>("org.codeaurora.qcamera3.instant_aec.instant_aec_mode", int.class);
    public static final CaptureRequest.Key<Integer> KEY_SHARPNESS = new CaptureRequest.Key<>("org.codeaurora.qcamera3.sharpness.strength", int.class);
    public static final CaptureRequest.Key<Integer> KEY_SATURATION = new CaptureRequest.Key<>("org.codeaurora.qcamera3.saturation.use_saturation", int.class);
    public static final CaptureRequest.Key<Integer> KEY_ISO_PRIORITY = new CaptureRequest.Key<>("org.codeaurora.qcamera3.iso_exp_priority.select_priority", int.class);
    public static final CaptureRequest.Key<Integer> KEY_VIDEO_HDR = new CaptureRequest.Key<>("org.codeaurora.qcamera3.video_hdr_mode.vhdr_mode", int.class);
    public static final CaptureRequest.Key<Integer> KEY_AEC_METERING_MODE = new CaptureRequest.Key<>("org.codeaurora.qcamera3.exposure_metering.exposure_metering_mode", int.class);

    public static final CaptureRequest.Key<Integer> KEY_METERING_MODE = new CaptureRequest.Key<>("samsung.android.control.meteringMode", int.class);
    public static final CaptureRequest.Key<Integer> KEY_PHASE_AF_MODE = new CaptureRequest.Key<>("samsung.android.control.pafMode", int.class);
    public static final CaptureRequest.Key<Integer> KEY_LENS_OPTICAL_STABILIZATION_OPERATION_MODE = new CaptureRequest.Key<>("samsung.android.lens.opticalStabilizationOperationMode", int.class);
    public static final CaptureRequest.Key<Integer> KEY_CONTROL_LIVE_HDR_LEVEL = new CaptureRequest.Key<>("samsung.android.control.liveHdrLevel", int.class);

    /**
     * This uses the same tag name as the platform's CaptureRequest.LENS_APERTURE, typed as Float.
     */
    public static final CaptureRequest.Key<Float> KEY_LENS_APERTURE = new CaptureRequest.Key<>("android.lens.aperture", float.class);

    /**
     * Starts at 0, and every ISO band below requires a value above 0, so the pseudo getters pass
     * input through until ISOResultSet stores a positive value.
     */
    private static int ISO_RESULT = 0;
    /**
     * The ratio tables below are public and not final, so any code can replace or overwrite them,
     * and later calibrations will pick up the change. Each R/G table is read index by index
     * together with its B/G partner, and each index becomes one illuminant entry.
     */
    public static float NEXUS_EXPERIMENTAL_DEFAULT_EEPROM_WB_CALIB_GRGB_RATIOS = 1f;
    /**
     * The trailing 0f entries still become illuminant entries, with both ratios zero.
     */
    public static float NEXUS_EXPERIMENTAL_2017_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.5058594f, 0.6279297f, 0.7314453f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2017_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.65527344f, 0.5263672f, 0.3486328f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2016_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.4789849f, 0.442842f, 0.88774407f, 0.64594114f, 0.58401686f, 1.1131755f, 0.55829304f, 0.64594114f, 0.5381625f, 0.4789849f, 0.96712637f, 0.8674805f, 0.4789849f, 0.4789849f, 0.64594114f, 0.64594114f};
    public static float NEXUS_EXPERIMENTAL_2016_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.6864161f, 0.76931924f, 0.34084547f, 0.44676545f, 0.3976252f, 0.26975086f, 0.55698436f, 0.44676545f, 0.5921095f, 0.6864161f, 0.25033233f, 0.34084547f, 0.6864161f, 0.6864161f, 0.44676545f, 0.44676545f};
    public static float NEXUS_EXPERIMENTAL_2018_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.5136719f, 0.6308594f, 0.73828125f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2018_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.6660156f, 0.5253906f, 0.35742188f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.45703125f, 0.5703125f, 0.6669922f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.6542969f, 0.52441406f, 0.35058594f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_FRONT_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.48632812f, 0.61328125f, 0.71875f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_FRONT_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.671875f, 0.5253906f, 0.35058594f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_FRONT_EEPROM_WB_CALIB_GRGB_RATIOS = 1.0009775f;
    public static float NEXUS_EXPERIMENTAL_2019_TELE_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.53222656f, 0.6611328f, 0.76171875f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_TELE_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.6074219f, 0.4765625f, 0.31640625f, 0f, 0f};
    public static float NEXUS_EXPERIMENTAL_2019_TELE_EEPROM_WB_CALIB_GRGB_RATIOS = 0.9941406f;
    public static float SAVITAR_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.5f, 0.467f, 0.809f, 0.623f, 0.546f, 0.983f, 0.569f, 0.5845f};
    public static float SAVITAR_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.637f, 0.672f, 0.356f, 0.457f, 0.421f, 0.300f, 0.521f, 0.439f};
    public static float SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.483146f,	0.448772f,	0.876533f,	0.669941f,	0.592502f,	1.072770f,	0.568499f,	0.631221f};
    public static float SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.622057f,	0.652606f,	0.333155f,	0.409754f,	0.386876f,	0.272592f,	0.524326f,	0.398315f};
    public static float SAVITAR_OV13855_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.439f, 0.407f, 0.74F, 0.608f, 0.558f, 0.913f, 0.495f, 0.583f};
    public static float SAVITAR_OV13855_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.75f, 0.787f, 0.448f, 0.572f, 0.527f, 0.393f, 0.624f, 0.5495f};
    public static float SAVITAR_GM1_EEPROM_WB_CALIB_R_OVER_G_RATIOS[] = new float[]{0.388668f, 0.333214f, 0.707638f, 0.538015f, 0.481287f, 0.91f, 0.461145f, 0.538015f, 0.45053735f, 0.388668f, 0.84f, 0.705769f, 0.391618f, 0.388668f, 0.538015f, 0.538015f};
    public static float SAVITAR_GM1_EEPROM_WB_CALIB_B_OVER_G_RATIOS[] = new float[]{0.658303f, 0.705075f, 0.325660f, 0.406785f, 0.389555f, 0.23f, 0.530104f, 0.406785f, 0.56202716f, 0.658303f, 0.25f, 0.308535f, 0.654631f, 0.658303f, 0.406785f, 0.406785f};
    public static float RESULT_GCAM_AE_OUTPUT[] = new float[]{33966f, 33966f, 8864.866f, 11507.72f, 0.9999951f, 0.999997f, -6.6314206f, 25.046295f, 0.03138482f, 66.66666f, 4.7077E-4f, 8864.866f, 11507.72f};
    public static float RESULT_LIVE_HDR_SETTINGS[] = new float[]{0f,0f,0f,-1f,0f, 0f};
    public static float NEXUS_EXPERIMENTAL_THERMAL_INFO[] = new float[]{29.128002f, 47.000004f, 58.000004f};

    // Replaces the black level pattern with a fixed one chosen by the current ISO band
    public static float[] getPseudoBL(float blackLevelPattern[]) {
        // A null or empty pattern skips every band and is returned as is. A usable pattern is
        // replaced by a new four-value array whose contents depend only on the stored ISO, not on
        // the input.
        if (blackLevelPattern != null && blackLevelPattern.length > 0) {
            // The bands are tested in order and the first match returns. For example, ISO 100
            // fails the first band and matches the 70..120 band. An ISO of 0, a negative ISO or
            // one above 25600 matches none of them.
            if (ISO() > 0 && ISO() <= 70) return new float[] {64.0625f, 64.0625f, 64f, 64f};
            else if (ISO() > 70 && ISO() <= 120) return new float[] {64.0625f, 64.125f, 64.0625f, 64.0625f};
            else if (ISO() > 120 && ISO() <= 220) return new float[] {64.125f, 64.125f, 64.0625f, 64.0625f};
            else if (ISO() > 220 && ISO() <= 420) return new float[] {64.25f, 64.25f, 64.0625f, 64.0625f};
            else if (ISO() > 420 && ISO() <= 820) return new float[] {64.25f, 64.3125f, 64.3125f, 64.3125f};
            else if (ISO() > 820 && ISO() <= 1220) return new float[] {64.4375f, 64.4375f, 64.5f, 64.5f};
            else if (ISO() > 1220 && ISO() <= 1620) return new float[] {64.5625f, 64.625f, 64.6875f, 64.6875f};
            else if (ISO() > 1620 && ISO() <= 2220) return new float[] {64.6875f, 64.75f, 64.9375f, 64.9375f};
            else if (ISO() > 2200 && ISO() <= 3170) return new float[] {64.9375f, 65.3125f, 65.3125f, 65.3125f};
            else if (ISO() > 3170 && ISO() <= 25600) return new float[] {65.5f, 65.5f, 65.9375f, 66f};
        }
        // This is reached for null or empty input, or when the stored ISO falls in no band, and
        // then the caller gets back its own array.
        return blackLevelPattern;
    }

    // Replaces the color transform with a fixed one chosen by the current ISO band
    public static float[] getPseudoCT(float colorTransform[]) {
        // The replacement arrays hold nine values, and a new array is built on each call, so
        // callers may modify the result.
        if (colorTransform != null && colorTransform.length > 0) {
            // The transform is only swapped when its first entry is below 1.01, or is NaN, because
            // the negated comparison is true for NaN. A transform starting at 1.5 comes back
            // untouched, while one starting at 0.9 with ISO 400 gets the 220..420 band.
            if (!(colorTransform[0] >= 1.01f)) {
                if (ISO() > 0 && ISO() <= 70) return new float[] {1.6796875f, -0.9375f, 0.2578125f, -0.1484375f, 1.0625f, 0.0859375f, 0.09375f, -0.9140625f, 1.828125f};
                else if (ISO() > 70 && ISO() <= 120) return new float[] {1.6796875f, -0.9375f, 0.2578125f, -0.1484375f, 1.0625f, 0.0859375f, 0.09375f, -0.921875f, 1.828125f};
                else if (ISO() > 120 && ISO() <= 220) return new float[] {1.671875f, -0.921875f, 0.25f, -0.1484375f, 1.0703125f, 0.078125f, 0.09375f, -0.90625f, 1.8203125f};
                else if (ISO() > 220 && ISO() <= 420) return new float[] {1.6328125f, -0.7890625f, 0.15625f, -0.15625f, 1.1484375f, 0.0078125f, 0.078125f, -0.828125f, 1.75f};
                else if (ISO() > 420 && ISO() <= 820) return new float[] {1.65625f, -0.859375f, 0.203125f, -0.15625f, 1.109375f, 0.046875f, 0.0859375f, -0.8671875f, 1.7890625f};
                else if (ISO() > 820 && ISO() <= 1220) return new float[] {1.6484375f, -0.84375f, 0.1953125f, -0.15625f, 1.125f, 0.03125f, 0.078125f, -0.859375f, 1.7734375f};
                else if (ISO() > 1220 && ISO() <= 1620) return new float[] {1.640625f, -0.8203125f, 0.1796875f, -0.15625f, 1.140625f, 0.0234375f, 0.078125f, -0.84375f, 1.765625f};
                else if (ISO() > 1620 && ISO() <= 2220) return new float[] {1.6796875f, -0.9375f, 0.2578125f, -0.1484375f, 1.0625f, 0.0859375f, 0.09375f, -0.9140625f, 1.828125f};
                else if (ISO() > 2200 && ISO() <= 3170) return new float[] {1.671875f, -0.921875f, 0.25f, -0.1484375f, 1.0625f, 0.0859375f, 0.09375f, -0.9140625f, 1.8203125f};
                else if (ISO() > 3170 && ISO() <= 25600) return new float[] {1.6796875f, -0.9453125f, 0.2578125f, -0.1484375f, 1.0625f, 0.0859375f, 0.09375f, -0.921875f, 1.828125f};
            }
        }
        // This returns the caller's own array when it was null, empty, started at 1.01 or more, or
        // when the ISO matched no band.
        return colorTransform;
    }

    /**
     * A private shorthand used by both pseudo getters. Each call rereads the static field.
     */
    private static int ISO() {
        return ISOResultGet();
    }

    public static int ISOResultGet() {
        return ISO_RESULT;
    }

    /**
     * A null argument logs as "null" and then throws NullPointerException when it is unboxed into
     * the int field.
     */
    public static void ISOResultSet(Integer iso) {
        Log.d("ISO Result", String.valueOf(iso));
        ISO_RESULT = iso;
    }

    // Scales the first nine matrix entries by 1.5
    public static float[] BoyBetterKnow(float CCM[]) {
        // Only the first nine entries are read, so a longer input loses its extra entries, and a
        // shorter or null input throws.
        float[] ccm_new = new float[9];
        for (int i = 0; i < 9; i++) {
            // Adding half of each entry to itself multiplies it by 1.5, so 1.2 becomes 1.8 and
            // -0.4 becomes -0.6.
            ccm_new[i] = CCM[i] + ((50F / 100F) * CCM[i]);
        }
        return ccm_new;
    }

    public static QcColorCalibration getQcColorCalibrationMod(CameraCharacteristics cameraCharacteristics) {
        float[] rg_ratios;
        float[] bg_ratios;

        // Unboxing the Integer throws NullPointerException if the characteristics have no
        // LENS_FACING entry. A value of 0 is CameraMetadata.LENS_FACING_FRONT.
        int iLensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

        // Every branch below leaves this at the default of 1f, so the GR/GB ratio of the result
        // never depends on the table chosen.
        float grgb_ratios = NEXUS_EXPERIMENTAL_DEFAULT_EEPROM_WB_CALIB_GRGB_RATIOS;

        // Selection states 2 through 6 force a fixed table pair. Any other value falls to the
        // device checks in the default branch.
        switch (ButtonAWBMode.SelState) {
            case 2:
                rg_ratios = Experimental.NEXUS_EXPERIMENTAL_2017_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                bg_ratios = Experimental.NEXUS_EXPERIMENTAL_2017_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                break;
            case 3:
                rg_ratios = Experimental.NEXUS_EXPERIMENTAL_2016_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                bg_ratios = Experimental.NEXUS_EXPERIMENTAL_2016_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                break;
            case 4:
                rg_ratios = Experimental.SAVITAR_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                bg_ratios = Experimental.SAVITAR_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                break;
            case 5:
                rg_ratios = Experimental.SAVITAR_GM1_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                bg_ratios = Experimental.SAVITAR_GM1_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                break;
            case 6:
                rg_ratios = Experimental.SAVITAR_OV13855_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                bg_ratios = Experimental.SAVITAR_OV13855_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                break;
            default:
            {

                // The device checks run in order and the first true one wins. Inside each, lens
                // facing 0 (front) may choose a different pair than every other facing.
                if (MetadataConverter.deviceProperties.isAsus2019())
                {
                    switch (iLensFacing)
                    {
                        case 0:
                            rg_ratios = Experimental.SAVITAR_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                        default:
                            rg_ratios = Experimental.SAVITAR_OV13855_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_OV13855_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                    }
                }
                else
                if (MetadataConverter.deviceProperties.isSnap845())
                {
                    switch (iLensFacing)
                    {
                        case 0:
                            rg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                        default:
                            rg_ratios = Experimental.SAVITAR_GM1_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_GM1_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                    }
                }
                else if (MetadataConverter.deviceProperties.isOnePlus7())
                {
                    switch (iLensFacing)
                    {
                        case 0:
                            rg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                        default:
                            rg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                    }
                }
                else if (MetadataConverter.deviceProperties.isSamsung())
                {
                    switch (iLensFacing)
                    {
                        case 0:
                            rg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                        default:
                            rg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                            bg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                            break;
                    }
                }
                else
                {
                    // A device that matches no check gets the same pair regardless of lens facing.
                    rg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_R_OVER_G_RATIOS;
                    bg_ratios = Experimental.SAVITAR_SEMCO_IMX586_EEPROM_WB_CALIB_B_OVER_G_RATIOS;
                }
            }

        }

        // The loop length comes from the R/G table and indexes the B/G table with the same i.
        // Every pair selected above has matching lengths: 5, 8 or 16.
        int format_length = rg_ratios.length;
        QcIlluminantVector illuminant_data = new QcIlluminantVector();
        for (int i = 0; i < format_length; i ++)
        {
            // A new IlluminantData is made for each index. For example, the 8-entry table pair
            // yields eight illuminant entries, in table order.
            QcColorCalibration.IlluminantData single_illuminant_data = new QcColorCalibration.IlluminantData();
            single_illuminant_data.setRg_ratio(rg_ratios[i]);
            single_illuminant_data.setBg_ratio(bg_ratios[i]);
            illuminant_data.add(single_illuminant_data);

        }

        // The calibration is built fresh on each call, so the caller owns it, and the ratio values
        // in it are copies of the table floats.
        QcColorCalibration qcColorCalibration = new QcColorCalibration();
        qcColorCalibration.setIlluminant_data(illuminant_data);
        qcColorCalibration.setGrgb_ratio(grgb_ratios);
        return qcColorCalibration;
    }


    /**
     * kelvin is a colour temperature in Kelvin, scaled down by 100. Example: 6500 gives 65, so red
     * is 255, green is about 254.1 and blue is about 250.0, returned as roughly (2.0, 0.9965,
     * 0.9965, 1.961). This is an instance method, unlike the rest of the class.
     */
    public RggbChannelVector convertTemperatureToRggb(int kelvin) {
        // The division is in float, so fractional hundreds survive. For example, 6550 gives 65.5,
        // not 65.
        float tempKelvin = kelvin / 100.0f;
        float red;
        float green;
        float blue;

        if (tempKelvin <= 66.0f) {
            red = 255.0f;
        } else {
            // Past 66, the base tempKelvin - 60 is above 6, so pow never sees a zero or negative
            // base. The upper clamp still matters just above 66: 6610 gives about 259, which
            // clamps to 255.
            red = (float) (329.698727446 * Math.pow((tempKelvin - 60) , (-0.1332047592)));
            red = red < 0.0f ? 0.0f : red;
            red = red > 255.0f ? 255.0f : red;
        }

        // At 0 the log is negative infinity, which clamps to 0. A negative kelvin gives NaN, which
        // passes through both clamps unchanged.
        if (tempKelvin <= 66) {
            green = (float) (99.4708025861 * Math.log(tempKelvin) - 161.1195681661);
            green = green < 0.0f ? 0.0f : green;
            green = green > 255.0f ? 255.0f : green;
        } else {
            // For example, 10000 gives 100 and a base of 40, so green is about 288.1 × 0.757,
            // which is about 218.0. With red at about 201.7, the result is roughly (1.58, 0.855,
            // 0.855, 2.0).
            green = (float) (288.1221695283 * Math.pow((tempKelvin - 60.0f), (-0.0755148492)));
            green = green < 0.0f ? 0.0f : green;
            green = green > 255.0f ? 255.0f : green;
        }

        // For blue, 66 and above saturates and 19 or below (1900 K) is zero. Only the range in
        // between uses the log curve, where tempKelvin - 10 is above 9.
        if (tempKelvin >= 66.0f) {
            blue = 255.0f;
        } else if (tempKelvin <= 19.0f) {
            blue = 0.0f;
        } else {
            blue = (float) (138.5177312231 * Math.log(tempKelvin - 10.0f) - 305.0447927307);
            blue = blue < 0.0f ? 0.0f : blue;
            blue = blue > 255.0f ? 255.0f : blue;
        }

        // Red and blue are scaled to 0..2 and green to 0..1, so a 255 red or blue becomes a gain
        // of 2.0. Green fills both G slots of the vector.
        return new RggbChannelVector( red / 255.0f * 2.0f, green / 255.0f, green / 255.0f, blue / 255.0f * 2.0f);
    }

}
