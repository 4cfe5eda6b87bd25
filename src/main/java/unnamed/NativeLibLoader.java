/*
 * Loads the app's startup native library once, either directly from the system library path or
 * through a patched copy. When the patcher preference is on, copyLib has libPatcher copy the
 * chosen original library into the app's files directory and overwrite bytes in the copy with
 * values from the menu settings. It then loads that copy with System.load. If any copy or load
 * step fails, the caller falls back to System.loadLibrary with the name given to the constructor.
 * The loaded flag and the synchronized load/isLoaded pair make the whole sequence run at most once
 * per instance.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.FixBSG;

import java.io.File;

public final class NativeLibLoader
{
    /**
     * Name passed to System.loadLibrary only on the fallback path, when patching is enabled but
     * copying or loading the patched copy fails.
     */
    public final String libraryName;
    /**
     * Guarded by this instance's monitor and set after the first load attempt whether or not it
     * succeeded.
     */
    private boolean loaded = false;

    public NativeLibLoader(String libraryName) {
        this.libraryName = libraryName;
    }

    /**
     * Copies the original file, patches the copy, then loads it, in that order: setters write into
     * the copy made by moveLibToDir, so they must run after it and before loadCustomLib. The
     * setters' result strings are not checked here, so a failed write still lets the load go
     * ahead.
     */
    private static boolean copyLib(String libFileName) {
        libPatcher patcher = new libPatcher();
        String result = patcher.moveLibToDir(libFileName);
        if (!result.equals("OK")) {
            FixBSG.showT(result);
            return false;
        }

        // Picks one of three preference key sets: the plain keys when the aux back camera value is
        // 0, the "_tele" keys when it is nonzero and the third-camera value is 0, and the "_wide"
        // keys otherwise.
        int cams = FixBSG.MenuValue("pref_auxbackcamera_key");
        if (cams == 0) {
            patcher.setSharpness(FixBSG.MenuValue("lib_sharpness_key"));
            patcher.setLuma(FixBSG.MenuValue("lib_luma_key"));
            patcher.setChroma(FixBSG.MenuValue("lib_chroma_key"));
            patcher.setContrast(FixBSG.MenuValue("lib_contrast_key"));
            patcher.setSaturation(FixBSG.MenuValue("lib_saturation_key"));

            patcher.setChromaL1(FixBSG.MenuValue("lib_chroma_l1_key"));
            patcher.setChromaL2(FixBSG.MenuValue("lib_chroma_l2_key"));
            patcher.setChromaL3(FixBSG.MenuValue("lib_chroma_l3_key"));
            patcher.setChromaL4(FixBSG.MenuValue("lib_chroma_l4_key"));

            patcher.setLumaL1(FixBSG.MenuValue("lib_luma_l1_key"));
            patcher.setLumaL2(FixBSG.MenuValue("lib_luma_l2_key"));
            patcher.setLumaL3(FixBSG.MenuValue("lib_luma_l3_key"));
            patcher.setLumaL4(FixBSG.MenuValue("lib_luma_l4_key"));
        }
        else if (FixBSG.MenuValue("pref_aux3rdcamera_key") == 0) {
            patcher.setSharpness(FixBSG.MenuValue("lib_sharpness_tele_key"));
            patcher.setLuma(FixBSG.MenuValue("lib_luma_tele_key"));
            patcher.setChroma(FixBSG.MenuValue("lib_chroma_tele_key"));
            patcher.setContrast(FixBSG.MenuValue("lib_contrast_tele_key"));
            patcher.setSaturation(FixBSG.MenuValue("lib_saturation_tele_key"));

            patcher.setChromaL1(FixBSG.MenuValue("lib_chroma_l1_tele_key"));
            patcher.setChromaL2(FixBSG.MenuValue("lib_chroma_l2_tele_key"));
            patcher.setChromaL3(FixBSG.MenuValue("lib_chroma_l3_tele_key"));
            patcher.setChromaL4(FixBSG.MenuValue("lib_chroma_l4_tele_key"));

            patcher.setLumaL1(FixBSG.MenuValue("lib_luma_l1_tele_key"));
            patcher.setLumaL2(FixBSG.MenuValue("lib_luma_l2_tele_key"));
            patcher.setLumaL3(FixBSG.MenuValue("lib_luma_l3_tele_key"));
            patcher.setLumaL4(FixBSG.MenuValue("lib_luma_l4_tele_key"));
        }
        else {
            patcher.setSharpness(FixBSG.MenuValue("lib_sharpness_wide_key"));
            patcher.setLuma(FixBSG.MenuValue("lib_luma_wide_key"));
            patcher.setChroma(FixBSG.MenuValue("lib_chroma_wide_key"));
            patcher.setContrast(FixBSG.MenuValue("lib_contrast_wide_key"));
            patcher.setSaturation(FixBSG.MenuValue("lib_saturation_wide_key"));

            patcher.setChromaL1(FixBSG.MenuValue("lib_chroma_l1_wide_key"));
            patcher.setChromaL2(FixBSG.MenuValue("lib_chroma_l2_wide_key"));
            patcher.setChromaL3(FixBSG.MenuValue("lib_chroma_l3_wide_key"));
            patcher.setChromaL4(FixBSG.MenuValue("lib_chroma_l4_wide_key"));

            patcher.setLumaL1(FixBSG.MenuValue("lib_luma_l1_wide_key"));
            patcher.setLumaL2(FixBSG.MenuValue("lib_luma_l2_wide_key"));
            patcher.setLumaL3(FixBSG.MenuValue("lib_luma_l3_wide_key"));
            patcher.setLumaL4(FixBSG.MenuValue("lib_luma_l4_wide_key"));
        }
        // Runs after the per-value setters and writes only when the tone-curve preference is
        // enabled.
        patcher.setToneCurve();

        boolean loaded = loadCustomLib(libFileName);
        if (!loaded) {
            FixBSG.showT("loadCustomLib ERROR");
        }
        return loaded;
    }

    /**
     * Loads filesDir/libpatched_jni.so, the file moveLibToDir creates. It returns false without
     * loading when the files directory is null, the copy is missing, or its length differs from
     * the original in nativeLibraryDir.
     */
    private static boolean loadCustomLib(String fname) {
        Context appContext = FixBSG.getAppContext();
        File filesDirectory = appContext.getFilesDir();
        if (filesDirectory == null)
        {
            return false;
        }

        File patchedLib = new File(filesDirectory, "libpatched_jni.so"); //"filesDir/libpatched_jni.so"
        if (!patchedLib.exists()) {
            return false;
        }
        String libPath = appContext.getApplicationInfo().nativeLibraryDir + File.separator + fname; //original
        File original_lib = new File(libPath);
        // The patch writes overwrite bytes in place, so a complete copy has the original's length.
        // A copy of any other length is not loaded.
        if (patchedLib.length() != original_lib.length()) {
            return false;
        }
        try {
            System.load(patchedLib.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_LONG).show();
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Chooses libgcastartup or libgcastartup1 from pref_libs_key. With patching off it loads that
     * library by name. With patching on it loads the patched copy, or the constructor's library
     * name if patching fails.
     */
    private static void loadLibX(String lib)
    {
        String libSys = "gcastartup";
        String fname = "libgcastartup.so";
        if (FixBSG.MenuValue("pref_libs_key") == 1)
        {
            libSys = "gcastartup1";
            fname = "libgcastartup1.so";
        }
        int patcherEnabled = FixBSG.MenuValue("pref_enable_patcher_key");
        if (patcherEnabled == 0)
        {
            System.loadLibrary(libSys);
        }
        else
        {
            boolean result = copyLib(fname);
            if (!result)
            {
                System.loadLibrary(lib);
            }
        }
    }

    public final synchronized boolean isLoaded()
    {
        return loaded;
    }


    /**
     * Synchronized with isLoaded, so concurrent callers run loadLibX only once. loaded becomes
     * true even if loadLibX returned after a failed patch. An UnsatisfiedLinkError thrown by
     * System.loadLibrary propagates and leaves loaded false.
     */
    public final synchronized void load()
    {
        if (!loaded)
        {
            loadLibX(libraryName);
            loaded = true;
        }
    }
}
