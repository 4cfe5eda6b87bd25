/*
 * A toggle button that switches between the abc_seekbar_12mp and abc_seekbar_48mp backgrounds,
 * saving the index as a string under pref_pixel_binning_key in the default shared preferences.
 * Whether getVisibility may change its visibility depends on a fixed list of device names, not on
 * a preference. A click also runs onRestart. When FixBSG.sHdr_process is 0, onRestart relaunches
 * CameraActivity in a fresh task and ends the process; otherwise it shows a restart toast.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.apps.camera.legacy.app.activity.main.CameraActivity;

import lombok.Lombok;

public class ButtonPixelBinning extends ToggleButton {

    public static ButtonPixelBinning app;
    public static int SelState = 0;
    public static String prefString = "pref_pixel_binning_key";
    public static String[] Icon = "abc_seekbar_12mp,abc_seekbar_48mp".split(",");
    public Context appContext;

    public ButtonPixelBinning(Context context) {
        super(context);
        init(context);
    }

    public ButtonPixelBinning(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonPixelBinning(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ButtonPixelBinning(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only on devices for which PixelBinningDevice returns 1 does the last built instance take the
     * given visibility.
     */
    public static void getVisibility(int visibility) {
        int mode = app.PixelBinningDevice();
        if (mode != 0) {
            app.setVisibility(visibility);
        }
    }

    public CompoundButton.OnCheckedChangeListener appChangeListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The two-icon index alternates, for example (0+1)%2 = 1, regardless of the checked
            // flag b.
            SelState = (SelState + 1) % Icon.length;
            setInt(prefString, SelState);
            UpdateUi(getContext());
        }
    };

    public void setInt(String key, int value) {
        SharedPreferences mySPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = mySPreferences.edit();
        editor.putString(key, Integer.toString(value));
        editor.apply();
    }

    public int getInt(String key) {
        SharedPreferences mySPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Returns 0 for an absent key; otherwise it parses the stored decimal string.
        return mySPreferences.contains(key) ? Integer.parseInt(mySPreferences.getString(key, null)) : 0;
    }

    /**
     * Returns 1 when Build.DEVICE exactly matches one of three fixed names (the match is
     * case-sensitive) and 0 otherwise.
     */
    public int PixelBinningDevice() {
        return (Build.DEVICE.equals("ASUS_I001D") || (Build.DEVICE.equals("ASUS_I01WD") || Build.DEVICE.equals("ASUS_I001_1"))) ? 1 : 0;
    }

    public void UpdateUi(Context context) {
        this.setBackgroundResource(this.getResources().getIdentifier(Icon[SelState], "drawable", context.getPackageName()));
        invalidate();
    }

    public void init(Context context) {
        app = this;
        appContext = context;
        SelState = getInt(prefString);
        UpdateUi(appContext);
        ButtonPixelBinning.this.setOnCheckedChangeListener(appChangeListner);
        // The click listener is registered alongside the checked listener, so one tap both
        // advances the saved index and runs onRestart.
        ButtonPixelBinning.this.setOnClickListener(appClickListener);
    }

    public View.OnClickListener appClickListener = v -> onRestart();

    public final void onRestart() {
        if (FixBSG.sHdr_process == 0) {
            try {
                // Relaunch the camera activity in a fresh task and end the current process
                Thread.sleep(500L);
                Intent mStartActivity = new Intent(appContext, CameraActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; together they start
                // CameraActivity as the root of a new task.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(mStartActivity);
                // Ends the process right after startActivity returns, so nothing after this line
                // runs.
                System.exit(0);
            } catch (Throwable e) {
                // Any throwable, such as an InterruptedException from sleep, is rethrown unchecked
                // through Lombok.sneakyThrow.
                throw Lombok.sneakyThrow(e);
            }
        } else {
            final Toast toast = Toast.makeText(appContext, R.string.restart, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // The toast's default view is cast to LinearLayout, and the pin image is inserted at
            // index 0 so it appears before the message text.
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            ImageView imgView = new ImageView(appContext);
            imgView.setImageResource(R.drawable.ic_pin);
            toastLayout.addView(imgView, 0);
            toast.show();
        }
    }
}
