/*
 * Listens for a new value on a list preference and uses its position in that list to choose one of
 * four pairs of string-array resources. It then loads that pair, as entries and entry values, into
 * up to eight mode list preferences that it looks up by key in the stored fragment. Each one is
 * reset to its first entry. The listener must be attached to a ListPreference with string values,
 * or the casts throw ClassCastException. Every path returns true, so the change is always
 * accepted.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

final class streamConfigManufacturer implements Preference.OnPreferenceChangeListener {

    /**
     * Held from construction and queried by key on each change, so the lists updated are whatever
     * the fragment holds at that moment.
     */
    private final ConfigFragment fragment;

    public streamConfigManufacturer(ConfigFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    // Loads the resolution lists matching the chosen entry into every mode preference.
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        int entriesRes;
        int entryValuesRes;
        // Looks up the position of the new value among the preference's own entry values;
        // findIndexOfValue gives -1 when the value is absent.
        int index = ((ListPreference) preference).findIndexOfValue((String) newValue);
        // Index 0 to 3 each pick a display array with its matching values array, and both are
        // assigned before any later use.
        switch (index) {
            case 0: {
                entriesRes = R.array.pref_list_resolutions_sony;
                entryValuesRes = R.array.pref_list_resolutions_sony_values;
                break;
            }
            case 1: {
                entriesRes = R.array.pref_list_resolutions_samsung;
                entryValuesRes = R.array.pref_list_resolutions_samsung_values;
                break;
            }
            case 2: {
                entriesRes = R.array.pref_list_resolutions_huawei;
                entryValuesRes = R.array.pref_list_resolutions_huawei_values;
                break;
            }
            case 3: {
                entriesRes = R.array.pref_list_resolutions_zte;
                entryValuesRes = R.array.pref_list_resolutions_zte_values;
                break;
            }
            // Covers -1 and any index above 3: the mode lists keep their current contents, yet the
            // new value is still accepted.
            default: {
                return true;
            }

        }
        // Stops at the first preference that is missing.
        ListPreference listPreference = (ListPreference) fragment.findPreference("pref_opmode_normal_key");
        if (listPreference == null) {
            return true;
        }
        listPreference.setEntries(entriesRes);
        listPreference.setEntryValues(entryValuesRes);
        // Selecting index 0 replaces the old stored value, which may not exist in the new values
        // array, with the first value of the new list.
        listPreference.setValueIndex(0);
        // The same three steps repeat for each of the eight keys, in a fixed order, with each key
        // followed by its front variant.
        ListPreference listPreference1 = (ListPreference) fragment.findPreference("pref_opmode_front_normal_key");
        if (listPreference1 == null) {
            return true;
        }
        listPreference1.setEntries(entriesRes);
        listPreference1.setEntryValues(entryValuesRes);
        listPreference1.setValueIndex(0);
        ListPreference listPreference2 = (ListPreference) fragment.findPreference("pref_opmode_video_key");
        if (listPreference2 == null) {
            return true;
        }
        listPreference2.setEntries(entriesRes);
        listPreference2.setEntryValues(entryValuesRes);
        listPreference2.setValueIndex(0);
        ListPreference listPreference3 = (ListPreference) fragment.findPreference("pref_opmode_front_video_key");
        if (listPreference3 == null) {
            return true;
        }
        listPreference3.setEntries(entriesRes);
        listPreference3.setEntryValues(entryValuesRes);
        listPreference3.setValueIndex(0);
        ListPreference listPreference4 = (ListPreference) fragment.findPreference("pref_opmode_night_key");
        if (listPreference4 == null) {
            return true;
        }
        listPreference4.setEntries(entriesRes);
        listPreference4.setEntryValues(entryValuesRes);
        listPreference4.setValueIndex(0);
        ListPreference listPreference5 = (ListPreference) fragment.findPreference("pref_opmode_front_night_key");
        if (listPreference5 == null) {
            return true;
        }
        listPreference5.setEntries(entriesRes);
        listPreference5.setEntryValues(entryValuesRes);
        listPreference5.setValueIndex(0);
        ListPreference listPreference6 = (ListPreference) fragment.findPreference("pref_opmode_motion_key");
        if (listPreference6 == null) {
            return true;
        }
        listPreference6.setEntries(entriesRes);
        listPreference6.setEntryValues(entryValuesRes);
        listPreference6.setValueIndex(0);
        ListPreference listPreference7 = (ListPreference) fragment.findPreference("pref_opmode_front_motion_key");
        if (listPreference7 == null) {
            return true;
        }
        listPreference7.setEntries(entriesRes);
        listPreference7.setEntryValues(entryValuesRes);
        listPreference7.setValueIndex(0);
        // Returning true lets the changed preference store newValue.
        return true;
    }
}
