/*
 * Handles nickname edits: the raw nickname becomes the summary and is stored under
 * pref_config_nickname_key. Only when the constructor's key is still absent does it call
 * applyshowbox and store the nickname, passed through Base64encode, under that key.
 */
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
        String nickname = (String) obj;
        ((EditTextPreference) preference).setSummary(nickname);
        SharedPreferences.Editor edit = fragment.getPreferenceScreen().getSharedPreferences().edit();
        edit.putString("pref_config_nickname_key", nickname);
        edit.apply();
        SharedPreferences sharedPreferences = fragment.getPreferenceScreen().getSharedPreferences();
        // The contains check makes the encoded copy write-once, so later nickname changes update
        // only the plain entry.
        if (!sharedPreferences.contains(key)) {
            fragment.applyshowbox();
            SharedPreferences.Editor edit2 = sharedPreferences.edit();
            edit2.putString(key, fragment.Base64encode(nickname));
            edit2.apply();
        }
        return true;
    }
}
