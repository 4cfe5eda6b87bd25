/*
 * Handles a change to a config-name text preference. It sets the preference's summary. When the
 * name differs from the default string resource, it calls the fragment's applyshowbox and copies
 * the app's default shared preferences XML file to GCam/Configs7 on external storage as the
 * entered name plus .xml. The copy creates that folder first and reports success or the exception
 * message in a short toast. Every context lookup goes through the fragment's preference screen, so
 * one must be attached before a change arrives.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ConfigFileListener implements Preference.OnPreferenceChangeListener {
    private final ConfigFragment fragment;
    private final String key;

    public ConfigFileListener(ConfigFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    public final void createFolderConfig(String path) {
        // The path is appended straight to the storage root, so it must begin with a separator;
        // mkdirs also creates missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory() + path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // Returns true when the entered name differs from the default; otherwise shows the fallback summary.
    public final boolean updateNameSummary(EditTextPreference editTextPreference, String name) {
        Context context = fragment.getPreferenceScreen().getContext();
        boolean isCustomName;
        if (!name.equals(context.getString(R.string.config_default_name))) {
            isCustomName = true;
        } else {
            // A default name is swapped for the fallback summary text only for display, and the
            // false result makes the caller skip saving.
            name = context.getString(R.string.config_default_summary);
            isCustomName = false;
        }
        editTextPreference.setSummary(name);
        return isCustomName;
    }

    // Locates the default shared preferences XML file next to the app's files directory.
    public final File getFileSharedPreferences() {
        String filesDir = fragment.getPreferenceScreen().getContext().getFilesDir().getAbsolutePath() + File.separator;
        // String.replace removes every "files/" segment. For example, /data/user/0/pkg/files/
        // becomes /data/user/0/pkg/, the data directory that holds shared_prefs.
        String dataDir = filesDir.replace("files/", "");

        String defaultSharedPreferencesName = PreferenceManager.getDefaultSharedPreferencesName(fragment.getPreferenceScreen().getContext());
        File file = new File(dataDir + "shared_prefs" + File.separator + defaultSharedPreferencesName + ".xml");
        if (file.isDirectory()) {
            file.delete();
        }
        return file;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        String name = (String) obj;
        if (updateNameSummary((EditTextPreference) preference, name)) {
            fragment.applyshowbox();
            // The entered name becomes the file name, so "night" is saved as night.xml.
            saveSharedPreferences(name + ".xml");
        }
        return true;
    }

    public final void saveSharedPreferences(String fileName) {
        String message;
        createFolderConfig("/GCam/Configs7/");
        File file = new File(Environment.getExternalStorageDirectory(), "/GCam/Configs7/" + fileName);
        // try-with-resources closes both channels, and FileOutputStream truncates an existing
        // file, so saving the same name again overwrites the earlier copy.
        try (FileChannel source = new FileInputStream(getFileSharedPreferences()).getChannel();
             FileChannel target = new FileOutputStream(file).getChannel()) {
            target.transferFrom(source, 0, source.size());
            message = fragment.getPreferenceScreen().getContext().getString(R.string.config_saved) + fileName;
        } catch (FileNotFoundException e) {
            // A missing source or an unwritable target ends up here, and the exception text
            // replaces the success message.
            message = e.getMessage();
        } catch (IOException e2) {
            message = e2.getMessage();
        }
        Toast.makeText(fragment.getPreferenceScreen().getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
