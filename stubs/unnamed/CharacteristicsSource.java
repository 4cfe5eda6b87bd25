/*
 * Stand-in for the host camera app's camera-characteristics wrapper, which it hands to
 * com.Experimental.getQcColorCalibrationMod (for example cameraCharacteristics::get).
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

public interface CharacteristicsSource {

    <T> T get(CameraCharacteristics.Key<T> key);
}
