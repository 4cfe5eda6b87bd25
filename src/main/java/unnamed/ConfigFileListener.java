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

    public final void createFolderConfig(String str) {
        // The path is appended directly to the storage root, so it must begin with a separator, as
        // "/GCam/Configs7/" does.
        File file = new File(Environment.getExternalStorageDirectory() + str);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    // Returns true when the entered name differs from the default; otherwise shows the fallback summary.
    public final boolean equals(EditTextPreference editTextPreference, String str) {
        Context mContext = fragment.getPreferenceScreen().getContext();
        boolean z;
        if (!str.equals(mContext.getString(R.string.config_default_name))) {
            z = true;
        } else {
            str = mContext.getString(R.string.config_default_summary);
            z = false;
        }
        editTextPreference.setSummary(str);
        return z;
    }

    // Locates the default shared preferences XML file next to the app's files directory.
    public final File getFileSharedPreferences() {
        String str = fragment.getPreferenceScreen().getContext().getFilesDir().getAbsolutePath() + File.separator;
        // Strips the "files/" segment to reach the app data folder, e.g. "/data/data/pkg/files/"
        // becomes "/data/data/pkg/".
        String replace = str.replace("files/", "");

        String defaultSharedPreferencesName = PreferenceManager.getDefaultSharedPreferencesName(fragment.getPreferenceScreen().getContext());
        File file = new File(replace + "shared_prefs" + File.separator + defaultSharedPreferencesName + ".xml");
        if (file.isDirectory()) {
            file.delete();
        }
        return file;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        String valueOf = (String) obj;
        // Copies only when the name differs from the default; returning true always accepts the
        // change.
        if (equals((EditTextPreference) preference, valueOf)) {
            fragment.applyshowbox();
            saveSharedPreferences(valueOf + ".xml");
        }
        return true;
    }

    public final void saveSharedPreferences(String str) {
        String str2;
        // The folder must exist before FileOutputStream can create the target, or it throws
        // FileNotFoundException.
        createFolderConfig("/GCam/Configs7/");
        // Entering "night" writes "<external storage>/GCam/Configs7/night.xml".
        File file = new File(Environment.getExternalStorageDirectory(), "/GCam/Configs7/" + str);
        try (FileChannel channel = new FileInputStream(getFileSharedPreferences()).getChannel();
             FileChannel channel2 = new FileOutputStream(file).getChannel()) {
            channel2.transferFrom(channel, 0, channel.size());
            str2 = fragment.getPreferenceScreen().getContext().getString(R.string.config_saved) + str;
        } catch (FileNotFoundException e) {
            // On failure the toast shows the exception message instead of the success text.
            str2 = e.getMessage();
        } catch (IOException e2) {
            str2 = e2.getMessage();
        }
        Toast.makeText(fragment.getPreferenceScreen().getContext(), str2, Toast.LENGTH_SHORT).show();
    }
}
