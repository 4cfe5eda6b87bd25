/*
 * Builds the settings screen from its XML resource and gives four entries a change listener each.
 * Every listener is handed this fragment so it can call back into the two helpers: one shows the
 * restart box and one Base64-encodes text. The key passed to each listener is where it writes,
 * which is why the nickname listener gets a different key from its preference.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The settings screen: the resolution chooser, the mode lists it fills, and the config name,
 * nickname and value entries, each with its listener.
 */
public class ConfigFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.config);
        // As the tests show, the chooser's listener refills every mode list from the manufacturer
        // picked, and the config name listener copies the settings file under the entered name.
        findPreference("pref_stream_config_key").setOnPreferenceChangeListener(new streamConfigManufacturer(this));
        findPreference("pref_config_name_key").setOnPreferenceChangeListener(new ConfigFileListener(this, "pref_config_name_key"));
        // The encoded copy goes under its own key; the preference keeps the plain nickname.
        findPreference("pref_config_nickname_key").setOnPreferenceChangeListener(new NicknameListener(this, "pref_config_nickname_encoded_key"));
        // Not persistent, so the listener's encoded value stays under this key.
        findPreference("pref_config_value_key").setOnPreferenceChangeListener(new ConfigValueListener(this, "pref_config_value_key"));
    }

    /**
     * Only an OK button that dismisses, so the user is told a restart is needed and the settings
     * screen stays open.
     */
    public void applyshowbox() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.restart)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * NO_WRAP keeps the output on one line with no trailing newline, so stored values compare
     * exactly. UTF-8 turns each non-ASCII letter into two or more bytes before encoding.
     */
    public String Base64encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
