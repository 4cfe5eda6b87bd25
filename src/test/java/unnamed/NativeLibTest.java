/*
 * Tests, under Robolectric, how NativeLibLoader loads the gcastartup library and, once the patcher
 * menu value is on, has libPatcher write a patched copy into the files directory and load that
 * copy instead. Each test sets menu values through FixBSG.setMenuValue, calls loaded(), and then
 * checks one of three things: bytes read back from the copy at fixed offsets, whether a path
 * appears in /proc/self/maps, or the latest toast. installLibrary runs before every test, so each
 * load looks in the directory named by the native.dir system property.
 */
package unnamed;

import android.graphics.PointF;
import android.os.Environment;

import com.FixBSG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NativeLibTest {

    /**
     * Path where the tests expect the patched copy; they check whether it exists, how long it is
     * and which bytes it holds.
     */
    private File patched;

    @Before
    public void installLibrary() {
        // The installer sets nativeLibraryDir on a device; Robolectric leaves it null.
        FixBSG.getAppContext().getApplicationInfo().nativeLibraryDir = System.getProperty("native.dir");
        patched = new File(FixBSG.getAppContext().getFilesDir(), "libpatched_jni.so");
    }

    /**
     * Reads the Linux memory map of this JVM process, so it sees libraries that were really mapped
     * rather than shadowed. It matches on the line's ending, so callers include the leading slash
     * to avoid hitting a longer file name.
     */
    private static boolean mapped(String path) throws Exception {
        return Files.readAllLines(Paths.get("/proc/self/maps")).stream().anyMatch(line -> line.endsWith(path));
    }

    /**
     * readFully throws EOFException when fewer than count bytes follow offset, so a copy that is
     * too short fails the test instead of yielding zeros.
     */
    private byte[] read(long offset, int count) throws Exception {
        byte[] bytes = new byte[count];
        try (RandomAccessFile file = new RandomAccessFile(patched, "r")) {
            file.seek(offset);
            file.readFully(bytes);
        }
        return bytes;
    }

    /**
     * Formatter treats a Byte as 8-bit unsigned, so byte -6 prints as "FA", not "FFFFFFFA". The
     * four bytes are joined in file order.
     */
    private String hex(long offset) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : read(offset, 4)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * Builds a new loader on each call, so a test that calls this twice loads again with the menu
     * values as they stand at that moment.
     */
    private static NativeLibLoader loaded() {
        NativeLibLoader loader = new NativeLibLoader("gcastartup");
        loader.load();
        assertTrue(loader.isLoaded());
        return loader;
    }

    @Test
    public void withoutThePatcherTheChosenLibraryLoadsOnce() throws Exception {
        FixBSG.setMenuValue("pref_libs_key", "1");
        NativeLibLoader loader = loaded();
        assertTrue(mapped("/libgcastartup1.so"));

        // The second load on the same loader must not run the patcher; no patched copy appears.
        FixBSG.setMenuValue("pref_enable_patcher_key", "1");
        loader.load();
        assertFalse(patched.exists());
    }

    @Test
    public void thePatcherWritesTheMainValuesAndLoadsThePatchedCopy() throws Exception {
        FixBSG.setMenuValue("pref_enable_patcher_key", "1");
        FixBSG.setMenuValue("lib_sharpness_key", "250");
        FixBSG.setMenuValue("lib_luma_key", "7");
        FixBSG.setMenuValue("lib_luma_l4_key", "1000");
        FixBSG.setMenuValue("lib_sharpness_tele_key", "500");
        loaded();

        assertEquals("08FAE7D2", hex(19326736));
        assertEquals("00000000", hex(19326916));
        assertEquals("E8274CB2", hex(19338688));
        // An absent key reads as 0, which the table holds too.
        assertEquals("080080D2", hex(19338808));
        // The copy, not the original, is mapped, which shows the loader switched to it.
        assertTrue(mapped(patched.getAbsolutePath()));
    }

    @Test
    public void auxiliaryCamerasTakeTheTeleOrWideValues() throws Exception {
        FixBSG.setMenuValue("pref_enable_patcher_key", "1");
        FixBSG.setMenuValue("pref_auxbackcamera_key", "1");
        FixBSG.setMenuValue("lib_sharpness_key", "250");
        FixBSG.setMenuValue("lib_sharpness_tele_key", "500");
        FixBSG.setMenuValue("lib_sharpness_wide_key", "750");
        loaded();
        assertEquals("08FCE7D2", hex(19326736));

        // The aux back camera value stays set, so this checks that the third-camera value wins
        // when both are set.
        FixBSG.setMenuValue("pref_aux3rdcamera_key", "1");
        loaded();
        assertEquals("08FDE7D2", hex(19326736));
    }

    @Test
    public void setValueWritesOnlyNewTableValues() throws Exception {
        libPatcher patcher = new libPatcher();
        // The patcher needs its working copy in place before any set call.
        assertEquals("OK", patcher.moveLibToDir("libgcastartup.so"));
        assertEquals("OK", patcher.setSharpness(250));
        // Repeating a value that is already written is reported rather than written again, and a
        // value missing from the table (251) is refused.
        assertEquals("HEX is equal", patcher.setSharpness(250));
        assertEquals("Key not found", patcher.setSharpness(251));
        // A negative value returns the same word that 250 wrote.
        assertEquals("08FAE7D2", patcher.setSharpness(-5));
    }

    @Test
    public void theToneCurveIsWrittenAndLogged() throws Exception {
        File configs = new File(Environment.getExternalStorageDirectory(), "GCam/Configs7");
        // mkdirs returns false if the folder already exists, so this also asserts that the test
        // starts without it.
        assertTrue(configs.mkdirs());
        FixBSG.setMenuValue("pref_enable_patcher_key", "1");
        FixBSG.setMenuValue("lib_curve_key", "1");
        FixBSG.setMenuValue("lib_pdarks_key", "250");
        FixBSG.setMenuValue("lib_pwhites_key", "500");
        FixBSG.setMenuValue("lib_darks_key", "4");
        FixBSG.setMenuValue("lib_whites_key", "2");
        loaded();

        List<String> log = Files.readAllLines(new File(configs, "ToneCurve.log").toPath());
        assertEquals(14, log.size());
        // 7 * 16 = 112 bytes hold the 14 logged values as little-endian doubles, one per log line
        // in the same order.
        ByteBuffer curve = ByteBuffer.wrap(read(9837064, 7 * 16)).order(ByteOrder.LITTLE_ENDIAN);
        for (String line : log) {
            double value = Double.parseDouble(line);
            assertTrue(value > 0 && value <= 1);
            // The delta of 0 requires the logged text to parse back to exactly the written double.
            assertEquals(value, curve.getDouble(), 0);
        }

        FixBSG.setMenuValue("lib_curve_key", "0");
        // Deleting the log first lets the check below tell whether the second load wrote a new
        // one.
        assertTrue(new File(configs, "ToneCurve.log").delete());
        loaded();
        // With the curve off, all 112 bytes at that offset read as zero.
        assertTrue(Arrays.equals(new byte[7 * 16], read(9837064, 7 * 16)));
        assertFalse(new File(configs, "ToneCurve.log").exists());
    }

    @Test
    public void curveHelpersKeepTheirRules() {
        PointF point = libPatcher.P2F(50, 8, 16);
        assertEquals(8f, point.x, 1e-6f);
        assertEquals(8.32f, point.y, 1e-5f);
        // A two-point list yields null, while three points yield a curve with 16 entries, matching
        // the last argument.
        assertNull(libPatcher.getCurve(Arrays.asList(new PointF(0, 0), new PointF(16, 16)), 0.7f, 8, 16));

        List<PointF> curve = libPatcher.getCurve(Arrays.asList(new PointF(0, 0), new PointF(8, 4), new PointF(16, 16)), 0.7f, 8, 16);
        assertEquals(16, curve.size());
        assertNull(libPatcher.convertToDoubleList(Arrays.asList(), 16));
        // The expected values divide each y by 16 and clamp the result to [0, 1]: 8 gives 0.5, 32
        // gives 2 and so 1.0, and -1 gives 0.0.
        List<Double> values = libPatcher.convertToDoubleList(Arrays.asList(new PointF(0, 8), new PointF(1, 32), new PointF(2, -1)), 16);
        assertEquals(Arrays.asList(0.5, 1.0, 0.0), values);
    }

    @Test
    public void aMissingOriginalFallsBackToTheSystemLibrary() {
        File empty = new File(FixBSG.getAppContext().getCacheDir(), "empty");
        empty.mkdirs();
        FixBSG.getAppContext().getApplicationInfo().nativeLibraryDir = empty.getPath();
        FixBSG.setMenuValue("pref_enable_patcher_key", "1");
        loaded();
        // loaded() still asserts isLoaded, so a missing original ends in the system library, with
        // the toast naming the missing path.
        assertEquals("moveLibToDir: FileNotFoundException " + empty.getPath() + "/libgcastartup.so", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPatchedCopyOfAnotherLengthFallsBackToTheSystemLibrary() throws Exception {
        File shortLib = new File(FixBSG.getAppContext().getCacheDir(), "short");
        shortLib.mkdirs();
        Files.write(new File(shortLib, "libgcastartup.so").toPath(), new byte[16]);
        FixBSG.getAppContext().getApplicationInfo().nativeLibraryDir = shortLib.getPath();
        FixBSG.setMenuValue("pref_enable_patcher_key", "1");
        loaded();
        assertEquals("loadCustomLib ERROR", ShadowToast.getTextOfLatestToast());
        // The copy is still written and is longer than the 16-byte original, yet loading it fails
        // and the loader falls back.
        assertTrue(patched.length() > 16);
    }
}
