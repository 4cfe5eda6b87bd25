/*
 * Hosts ConfigFragment in a plain activity and drives its preferences as taps do: open the dialog,
 * pick an item or type text, press OK, then idle the main looper so the listeners and dialogs
 * finish. The tests check that choosing a manufacturer refills every mode list. They check that
 * saving a config name copies the default settings file to external storage, or reports why it
 * could not. They also check how the nickname and value listeners store their text.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {

    /**
     * Every list the manufacturer chooser must refill: front and back for normal, video, night and
     * motion.
     */
    private static final String[] MODE_KEYS = {"pref_opmode_normal_key", "pref_opmode_front_normal_key",
            "pref_opmode_video_key", "pref_opmode_front_video_key", "pref_opmode_night_key",
            "pref_opmode_front_night_key", "pref_opmode_motion_key", "pref_opmode_front_motion_key"};

    private ConfigFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void showSettings() {
        Activity host = Robolectric.setupActivity(Activity.class);
        fragment = new ConfigFragment();
        // commitNow attaches the fragment at once, so its preferences exist before any test step
        // runs.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        prefs = PreferenceManager.getDefaultSharedPreferences(host);
    }

    /** Opens the preference's dialog as a tap on the screen does. */
    private AlertDialog open(String key) {
        DialogPreference preference = (DialogPreference) fragment.findPreference(key);
        preference.performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) preference.getDialog();
    }

    private void choose(String key, int item) {
        shadowOf(open(key)).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditTextPreference enter(String key, String text) {
        AlertDialog dialog = open(key);
        EditTextPreference preference = (EditTextPreference) fragment.findPreference(key);
        // Typing into the EditText and pressing OK is what makes the preference pass the new text
        // to its change listener.
        preference.getEditText().setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    private void assertModeLists(int entries, int values) {
        Context context = fragment.getActivity();
        for (String key : MODE_KEYS) {
            ListPreference list = (ListPreference) fragment.findPreference(key);
            assertArrayEquals(context.getResources().getTextArray(entries), list.getEntries());
            assertArrayEquals(context.getResources().getTextArray(values), list.getEntryValues());
            // Each list's value is reset to the first entry value of the new set.
            assertEquals(list.getEntryValues()[0], list.getValue());
        }
    }

    private static void assertRestartBox() {
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(box.getContext().getString(R.string.restart), shadowOf(box).getMessage());
        assertTrue(box.isShowing());
    }

    @Test
    public void choosingAManufacturerFillsEveryModeList() {
        // Item 1 is the Samsung set and item 3 the ZTE set, stored as the lower-case name.
        choose("pref_stream_config_key", 1);
        assertModeLists(R.array.pref_list_resolutions_samsung, R.array.pref_list_resolutions_samsung_values);
        choose("pref_stream_config_key", 3);
        assertModeLists(R.array.pref_list_resolutions_zte, R.array.pref_list_resolutions_zte_values);
        assertEquals("zte", prefs.getString("pref_stream_config_key", null));
    }

    @Test
    public void anUnknownManufacturerChangesNothing() {
        ListPreference chooser = (ListPreference) fragment.findPreference("pref_stream_config_key");
        // An unknown name is still accepted, but the lists keep what the XML gave them: first
        // value 4000x3000 and no value chosen.
        assertTrue(chooser.getOnPreferenceChangeListener().onPreferenceChange(chooser, "nokia"));
        ListPreference normal = (ListPreference) fragment.findPreference("pref_opmode_normal_key");
        assertEquals("4000x3000", normal.getEntryValues()[0]);
        assertNull(normal.getValue());
    }

    @Test
    public void savingAConfigCopiesTheSettingsFile() throws Exception {
        prefs.edit().putString("pref_ehn_awb_key", "3").apply();
        // apply writes to disk in the background, and waitToFinish blocks until the file holds the
        // value, so the copy contains it.
        QueuedWork.waitToFinish();
        enter("pref_config_name_key", "night");

        // The copy is named after the entered text with .xml added, under the Configs7 folder of
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "GCam/Configs7/night.xml");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("name=\"pref_ehn_awb_key\">3<"));
        assertRestartBox();
        // The toast joins a string resource with the file name.
        assertEquals(fragment.getString(2131952736) + "night.xml", ShadowToast.getTextOfLatestToast());
    }

    private static boolean openInThisProcess(String fileName) throws IOException {
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            // Each entry under /proc/self/fd links to a file this process holds open. A descriptor
            // can close between listing and reading, so a failed read counts as not open.
            return descriptors.anyMatch(descriptor -> {
                try {
                    return Files.readSymbolicLink(descriptor).toString().contains(fileName);
                } catch (IOException gone) {
                    return false;
                }
            });
        }
    }

    @Test
    public void aConfigThatCannotBeWrittenShowsTheErrorAndClosesTheSettingsFile() throws Exception {
        prefs.edit().putString("pref_ehn_awb_key", "3").apply();
        QueuedWork.waitToFinish();
        // The slash points the name into a folder that does not exist, so the write fails.
        enter("pref_config_name_key", "old/night");

        // The error toast names the full target path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/GCam/Configs7/old/night.xml"));
        // The default settings file must not stay open after the failed copy.
        assertFalse(openInThisProcess(PreferenceManager.getDefaultSharedPreferencesName(fragment.getActivity()) + ".xml"));
    }

    @Test
    public void theDefaultConfigNameSavesNothing() {
        // Entering the default name sets the summary to another string resource, writes no file
        // and shows no toast.
        String defaultName = fragment.getString(2131952724);
        EditTextPreference name = enter("pref_config_name_key", defaultName);
        assertEquals(fragment.getString(2131952747), name.getSummary());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GCam/Configs7/" + defaultName + ".xml").exists());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aNicknameIsStoredPlainlyAndEncodedOnce() {
        // The preference keeps the plain text, while the listener writes the Base64 copy under the
        // separate encoded key.
        EditTextPreference nickname = enter("pref_config_nickname_key", "Kai");
        assertEquals("Kai", nickname.getSummary());
        assertEquals("Kai", prefs.getString("pref_config_nickname_key", null));
        assertEquals("S2Fp", prefs.getString("pref_config_nickname_encoded_key", null));
        assertRestartBox();

        // A second nickname updates the plain value, but the encoded copy still holds the first
        // nickname's encoding.
        enter("pref_config_nickname_key", "Lee");
        assertEquals("Lee", prefs.getString("pref_config_nickname_key", null));
        assertEquals("S2Fp", prefs.getString("pref_config_nickname_encoded_key", null));
    }

    @Test
    public void aValueIsStoredEncoded() {
        // The summary shows the plain text, while the stored string is the Base64 of its UTF-8
        // bytes, in which each accented letter takes two bytes.
        EditTextPreference value = enter("pref_config_value_key", "ünï 42");
        assertEquals("ünï 42", value.getSummary());
        assertEquals("w7xuw68gNDI=", prefs.getString("pref_config_value_key", null));
        assertRestartBox();
    }
}
