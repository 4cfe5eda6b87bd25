/*
 * A two-state toggle button that switches between the light-trail off and on seekbar drawables
 * whenever its checked state changes. The index is saved as a string under pref_light_trail_key in
 * the default shared preferences and reloaded by init at construction. The static app field lets
 * getVisibility show or hide the most recently built instance.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class ButtonLightTrail extends ToggleButton {

    public static ButtonLightTrail app;
    public static int SelState = 0;
    public static String prefString = "pref_light_trail_key";
    public static String[] Icon = "abc_seekbar_light_trail_off,abc_seekbar_light_trail_on".split(",");
    public Context appContext;

    public ButtonLightTrail(Context context) {
        super(context);
        init(context);
    }

    public ButtonLightTrail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonLightTrail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ButtonLightTrail(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Applies the visibility only when pref_show_light_trail_button_key is nonzero; a missing key
     * counts as 0 and leaves the button untouched.
     */
    public static void getVisibility(int visibility) {
        int mode = app.getInt("pref_show_light_trail_button_key");
        if (mode != 0) {
            app.setVisibility(visibility);
        }
    }

    public CompoundButton.OnCheckedChangeListener appChangeListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Flips the index between 0 and 1 on every checked change, without reading the new
            // checked value b.
            SelState = (SelState + 1) % Icon.length;
            setInt(prefString, SelState);
            UpdateUi(getContext());
        }
    };

    public void setInt(String key, int value) {
        SharedPreferences mySPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = mySPreferences.edit();
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // getInt sees the new value immediately.
        editor.putString(key, Integer.toString(value));
        editor.apply();
    }

    public int getInt(String key) {
        SharedPreferences mySPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return mySPreferences.contains(key) ? Integer.parseInt(mySPreferences.getString(key, null)) : 0;
    }

    public void UpdateUi(Context context) {
        this.setBackgroundResource(this.getResources().getIdentifier(Icon[SelState], "drawable", context.getPackageName()));
        invalidate();
    }

    public void init(Context context) {
        app = this;
        appContext = context;
        // appContext is set on the line above because getInt needs it. The icon is drawn from the
        // restored index before the listener is registered.
        SelState = getInt(prefString);
        UpdateUi(appContext);
        ButtonLightTrail.this.setOnCheckedChangeListener(appChangeListner);
    }
}
