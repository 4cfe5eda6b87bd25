/*
 * Stand-in for the host camera app's CameraActivity. The host is not rebuilt: this screen only
 * holds the four mod buttons and a mode view with its long-press dialog, and loads the host's
 * native library, as the host does for this add-on code.
 */
package com.google.android.apps.camera.legacy.app.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ButtonAWBMode;
import com.ButtonAstroMode;
import com.ButtonLightTrail;
import com.ButtonPixelBinning;
import com.zalnoren.ModeLongClickListener;

import unnamed.NativeLibLoader;

public class CameraActivity extends Activity {

    private static CameraActivity running;

    /** Recreates the running camera screen. */
    public static void ReInit() {
        running.recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = this;
        LinearLayout screen = new LinearLayout(this);
        screen.addView(new ButtonAWBMode(this));
        screen.addView(new ButtonAstroMode(this));
        screen.addView(new ButtonLightTrail(this));
        screen.addView(new ButtonPixelBinning(this));
        TextView mode = new TextView(this);
        mode.setText("Photo");
        mode.setOnLongClickListener(new ModeLongClickListener(this));
        screen.addView(mode);
        setContentView(screen);
        new NativeLibLoader("gcastartup").load();
    }
}
