/*
 * Stand-in for the host camera app's colour calibration record: it holds the illuminant list and
 * the Gr/Gb ratio that com.Experimental sets, for the host (or a test) to read.
 */
package com.google.googlex.gcam;

public class QcColorCalibration {

    private QcIlluminantVector illuminant_data;
    private float grgb_ratio;

    public QcIlluminantVector getIlluminant_data() {
        return illuminant_data;
    }

    public void setIlluminant_data(QcIlluminantVector illuminant_data) {
        this.illuminant_data = illuminant_data;
    }

    public float getGrgb_ratio() {
        return grgb_ratio;
    }

    public void setGrgb_ratio(float grgb_ratio) {
        this.grgb_ratio = grgb_ratio;
    }

    public static class IlluminantData {

        private float rg_ratio;
        private float bg_ratio;

        public float getRg_ratio() {
            return rg_ratio;
        }

        public void setRg_ratio(float rg_ratio) {
            this.rg_ratio = rg_ratio;
        }

        public float getBg_ratio() {
            return bg_ratio;
        }

        public void setBg_ratio(float bg_ratio) {
            this.bg_ratio = bg_ratio;
        }
    }
}
