package unnamed;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;

public class NicknameListener implements Preference.OnPreferenceChangeListener {
    private final ConfigFragment fragment;
    private final String key;

    public NicknameListener(ConfigFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        String valueOf = (String) obj;
        ((EditTextPreference) preference).setSummary(valueOf);
        SharedPreferences.Editor edit = fragment.getPreferenceScreen().getSharedPreferences().edit();
        // The nickname is stored as plain text on every change.
        edit.putString("pref_config_nickname_key", valueOf);
        edit.apply();
        SharedPreferences sharedPreferences = fragment.getPreferenceScreen().getSharedPreferences();
        // The encoded copy under key is written only while key is absent. Later changes to the
        // nickname leave it as first stored.
        if (!sharedPreferences.contains(key)) {
            fragment.applyshowbox();
            SharedPreferences.Editor edit2 = sharedPreferences.edit();
            edit2.putString(key, fragment.Base64encode(valueOf));
            edit2.apply();
        }
        return true;
    }
}
