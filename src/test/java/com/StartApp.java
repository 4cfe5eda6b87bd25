/*
 * Points the application's native library directory at the native.dir system property, then builds
 * the camera activity. It reads the first four children of the screen layout as toggle buttons and
 * prints each one's class, visibility, checked state and background drawable name. Last, it scans
 * this process's memory map to report whether libgcastartup was loaded.
 */
package com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.google.android.apps.camera.legacy.app.activity.main.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/** The start: launches the camera screen under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The installer sets nativeLibraryDir on a device; Robolectric leaves it null.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("native.dir");
        CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
        // The content frame's first child is the screen layout, and the cast below fails if its
        // first four children are not toggle buttons.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 4; i++) {
            ToggleButton button = (ToggleButton) screen.getChildAt(i);
            int drawable = shadowOf(button.getBackground()).getCreatedFromResId();
            System.out.println(button.getClass().getSimpleName()
                    + ": " + (button.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                    + ", " + (button.isChecked() ? "checked" : "unchecked")
                    + ", " + activity.getResources().getResourceEntryName(drawable));
        }
        // /proc/self/maps lists every file mapped into this process, so any line naming the
        // library means it was loaded. The file exists only on Linux.
        boolean mapped = Files.readAllLines(Paths.get("/proc/self/maps")).stream().anyMatch(l -> l.contains("libgcastartup"));
        System.out.println("native library libgcastartup: " + (mapped ? "loaded" : "not loaded"));
    }
}
