/*
 * A toggle button that cycles through five background icons, advancing one step each time its
 * checked state changes. The chosen index is saved as a string under pref_ehn_awb_key in the
 * default shared preferences and restored when an instance is built. The static app and SelState
 * fields hold the most recently built instance and its index, and the static getVisibility reads
 * them. A click also runs onRestart, which either calls CameraActivity.ReInit or shows a restart
 * toast.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ButtonAWBMode extends ToggleButton {

    public static ButtonAWBMode app;
    /**
     * Index into Icon. It is static, so every instance shares it; init loads it from preferences
     * and the checked listener advances it.
     */
    public static int SelState = 0;
    public static String prefString = "pref_ehn_awb_key";
    public static String[] Icon = "awb_off,awb_device,awb_p3,awb_p2,awb_imx586".split(",");
    public Context appContext;

    public ButtonAWBMode(Context context) {
        super(context);
        init(context);
    }

    public ButtonAWBMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonAWBMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ButtonAWBMode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Applies the visibility to the last built instance only when pref_show_awb_button_key reads
     * nonzero; when the key is missing or 0, the button keeps its current visibility.
     */
    public static void getVisibility(int visibility) {
        int mode = app.getInt("pref_show_awb_button_key");
        if (mode != 0) {
            app.setVisibility(visibility);
        }
    }

    public CompoundButton.OnCheckedChangeListener appChangeListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The checked flag b is ignored and the index steps forward with wraparound: with five
            // icons, 4 becomes (4+1)%5 = 0.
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
        // A missing key reads as 0. A present value must be a decimal string like the ones setInt
        // writes, or parseInt throws NumberFormatException.
        return mySPreferences.contains(key) ? Integer.parseInt(mySPreferences.getString(key, null)) : 0;
    }

    public void UpdateUi(Context context) {
        // The drawable is looked up by name; a name with no matching resource gives id 0, which
        // clears the background.
        this.setBackgroundResource(this.getResources().getIdentifier(Icon[SelState], "drawable", context.getPackageName()));
        invalidate();
    }

    public void init(Context context) {
        // app and appContext must be set before getInt, which reads preferences through
        // appContext. The listener fields are already assigned, because field initializers run
        // before the constructor body calls init.
        app = this;
        appContext = context;
        SelState = getInt(prefString);
        UpdateUi(appContext);
        ButtonAWBMode.this.setOnCheckedChangeListener(appChangeListner);
        ButtonAWBMode.this.setOnClickListener(appClickListener);
    }

    public View.OnClickListener appClickListener = v -> onRestart();

    public final void onRestart() {
        // CameraActivity.ReInit is called only when FixBSG.sHdr_process is 0; otherwise a centred
        // long toast shows the restart message.
        if (FixBSG.sHdr_process == 0) {
            CameraActivity.ReInit();
        } else {
            final Toast toast = Toast.makeText(appContext, R.string.restart, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            ImageView imgView = new ImageView(appContext);
            imgView.setImageResource(R.drawable.ic_pin);
            toastLayout.addView(imgView, 0);
            toast.show();
        }
    }
}
