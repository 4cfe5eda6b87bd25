/*
 * Stand-in for the host camera app's illuminant list: the illuminants of a QcColorCalibration, in
 * the order they are added.
 */
package com.google.googlex.gcam;

import java.util.ArrayList;

public class QcIlluminantVector extends ArrayList<QcColorCalibration.IlluminantData> {
}
