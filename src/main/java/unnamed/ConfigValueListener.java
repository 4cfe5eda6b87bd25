/*
 * Handles edits to a config value: the raw text becomes the summary and is stored, passed through
 * the fragment's Base64encode, under the key given at construction. It then calls applyshowbox and
 * returns true, so the preference also accepts the raw value.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;

public class ConfigValueListener implements Preference.OnPreferenceChangeListener {
    private final ConfigFragment fragment;
    private final String key;

    public ConfigValueListener(ConfigFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        String value = (String) obj;
        ((EditTextPreference) preference).setSummary(value);
        SharedPreferences.Editor edit = fragment.getPreferenceScreen().getSharedPreferences().edit();
        edit.putString(key, fragment.Base64encode(value));
        edit.apply();
        fragment.applyshowbox();
        return true;
    }
}
