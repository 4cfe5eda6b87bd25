/*
 * A two-state toggle button that switches between the tog_astro_off and tog_astro_on backgrounds
 * each time its checked state changes. The index is saved as a string under pref_astro_key in the
 * default shared preferences. init restores the saved index when the button is built, and the
 * static getVisibility acts on the most recently built instance.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class ButtonAstroMode extends ToggleButton {

    public static ButtonAstroMode app;
    public static int SelState = 0;
    public static String prefString = "pref_astro_key";
    public static String[] Icon = "tog_astro_off,tog_astro_on".split(",");
    public Context appContext;

    public ButtonAstroMode(Context context) {
        super(context);
        init(context);
    }

    public ButtonAstroMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ButtonAstroMode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ButtonAstroMode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shows or hides the last built instance only if pref_show_astro_button_key is nonzero;
     * otherwise its visibility is left unchanged.
     */
    public static void getVisibility(int visibility) {
        int mode = app.getInt("pref_show_astro_button_key");
        if (mode != 0) {
            app.setVisibility(visibility);
        }
    }

    public CompoundButton.OnCheckedChangeListener appChangeListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // With two icons this alternates between 0 and 1 whatever b says; for example, (1+1)%2
            // = 0.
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
        // Returns 0 when the key is absent; otherwise it parses the decimal string written by
        // setInt.
        return mySPreferences.contains(key) ? Integer.parseInt(mySPreferences.getString(key, null)) : 0;
    }

    public void UpdateUi(Context context) {
        this.setBackgroundResource(this.getResources().getIdentifier(Icon[SelState], "drawable", context.getPackageName()));
        invalidate();
    }

    public void init(Context context) {
        app = this;
        appContext = context;
        // The saved index is restored before drawing so the icon matches the stored state. The
        // listener is attached last, so this setup triggers no save.
        SelState = getInt(prefString);
        UpdateUi(appContext);
        ButtonAstroMode.this.setOnCheckedChangeListener(appChangeListner);
    }
}
