/*
 * Copies the app's native library into the files directory and patches bytes in that copy at fixed
 * file offsets. Each setter maps a menu value through hashMap to a 4-byte hex string. setValue
 * reads the current bytes, skips the write if they already match, and otherwise writes them with
 * RandomAccessFile. setToneCurve builds a 4-point curve from the curve preferences, smooths and
 * resamples it, and writes 14 doubles as little-endian bytes at the seven _Tone offsets.
 * moveLibToDir must run first, because every read and write expects filesDir/libpatched_jni.so to
 * exist.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;

import com.FixBSG;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class libPatcher {
    /**
     * Size of both the read buffer and the BufferedInputStream buffer used when copying the
     * original library.
     */
    private static final int FILE_WRITE_BUFFER_SIZE = 32256;
    /**
     * Must match the "libpatched_jni.so" name that NativeLibLoader.loadCustomLib loads.
     */
    private String libName = "libpatched_jni.so";
    private final char[] HEX_ARRAY;
    private boolean showLog;
    /**
     * This and the following long fields are byte offsets into the patched file, passed to
     * readBytes and writeBytes through seek.
     */
    private long _Sharpness;
    private long _Luma;
    private long _Chroma;
    private long _Contrast;
    private long _Saturation;
    private long _LumaL1;
    private long _LumaL2;
    private long _LumaL3;
    private long _LumaL4;
    private long _ChromaL1;
    private long _ChromaL2;
    private long _ChromaL3;
    private long _ChromaL4;
    /**
     * Seven offsets, one per pair of tone-curve doubles. Consecutive entries are 16 apart,
     * matching the 16 bytes that setToneCurve writes at each one.
     */
    private long[] _Tone;

    /**
     * Scales a point on a 0–100 grid by scalePercent/100 and adds x to a quarter of y, so y acts
     * as a lift above the diagonal. With scale 16, (100,0) becomes (16,16) and (25,30) becomes (4,
     * 0.16·(7.5+25) = 5.2).
     */
    public static PointF P2F(float x, float y, float scalePercent) {
        float scale = scalePercent / 100.0F;
        PointF point = new PointF();
        point.x = x * scale;
        point.y = scale * (y * 0.25F + x);
        return point;
    }

    /**
     * Produces two uppercase hex digits per byte in file order, masking to 0–255 first so negative
     * bytes work. Byte 0x1E gives "1E" and byte -1 gives "FF". The uppercase output matches the
     * case of the hashMap strings compared in setValue.
     */
    private String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int index = 0; index < bytes.length; ++index) {
            int value = bytes[index] & 255;
            int charIndex = index * 2;
            hexChars[charIndex] = this.HEX_ARRAY[value >>> 4];
            hexChars[charIndex + 1] = this.HEX_ARRAY[value & 15];
        }

        return new String(hexChars);
    }

    /**
     * Unboxes the list into a primitive array of the same length, passing null through.
     */
    public static double[] convertToDoubleArray(List<Double> list) {
        if (list == null) {
            return null;
        } else {
            double[] values = new double[list.size()];

            for (int index = 0; index < values.length; ++index) {
                values[index] = list.get(index);
            }

            return values;
        }
    }

    /**
     * Maps each point's y to y/maxPoints clamped to [0,1] and drops x. An empty list returns null.
     */
    public static List<Double> convertToDoubleList(List<PointF> points, float maxPoints) {
        if (points.size() == 0) {
            return null;
        } else {
            List<PointF> pointsCopy = new ArrayList<>();
            pointsCopy.addAll(points);
            List<Double> values = new ArrayList<>();

            for (int index = 0; index < pointsCopy.size(); ++index) {
                values.add((double) Math.min(1.0F, Math.max(0.0F, pointsCopy.get(index).y / maxPoints)));
            }

            return values;
        }
    }

    /**
     * Zero is handled separately because %X of 0 yields the single digit "0", not the 16 digits
     * writeBytes needs for 8 bytes.
     */
    private String doubleToHex(double value) {
        if (value == 0.0D) {
            return "0000000000000000";
        } else {
            // The raw IEEE-754 bits as big-endian hex are reversed byte-wise into file order, so
            // 1.0 (3FF0000000000000) becomes 000000000000F03F.
            String hex = String.format("%X", Double.doubleToLongBits(value));
            return reverseHex(hex);
        }
    }

    /**
     * Smooths the control points with repeated getList corner cutting. It then resamples the
     * result at whole-number x values below size and pads the list to size entries. Fewer than
     * three points return null, and an iteration count below 1 is raised to 1.
     */
    public static List<PointF> getCurve(List<PointF> points, float smoothness, int iterations, float size) {
        if (points.size() < 3) {
            return null;
        } else {
            if (iterations < 1) {
                iterations = 1;
            }

            // Maps a 0–1 input to a cut ratio from 0.05 to 0.45. The 0.7 used by getToneCurve
            // gives 0.33.
            smoothness = Math.max(0.0F, Math.min(1.0F, smoothness)) * 0.4F + 0.05F;
            List<PointF> smoothed = new ArrayList<>();
            smoothed.addAll(points);

            int iteration;
            for (iteration = 0; iteration < iterations; ++iteration) {
                smoothed = getList(smoothed, smoothness);
            }

            // The first smoothed point is kept as-is. The last one is saved before the loop
            // consumes the list, because it is only used as padding and never resampled.
            List<PointF> curve = new ArrayList<>();
            curve.add(smoothed.get(0));
            PointF last = smoothed.get(smoothed.size() - 1);
            float x = smoothed.get(0).x;
            float y = smoothed.get(0).y;

            // resample the smoothed curve at whole-number x positions
            while (smoothed.size() != 0) {
                PointF point = smoothed.get(0);
                if (point.x >= size) {
                    break;
                }

                // Points less than one unit past the current x are dropped. Otherwise y is
                // interpolated linearly from (x,y) toward the point at floor(point.x). The point
                // stays in the list, so the next pass drops it once x has caught up.
                if (point.x < x + 1.0F) {
                    smoothed.remove(0);
                } else {
                    float slope = (point.y - y) / (point.x - x);
                    float floorX = (float) Math.floor(point.x);
                    y = y + (floorX - x) * slope;
                    x = floorX;
                    curve.add(new PointF(floorX, y));
                }
            }

            // Pads with the saved end point so the curve has at least size entries. For size 16
            // this gives the 16 values getToneCurve trims down.
            while (curve.size() < (int) size) {
                curve.add(last);
            }

            // After padding, the final entry is last itself, so the step is 0 and the loop leaves
            // y unchanged. A nonzero step would only appear when resampling already produced size
            // or more points.
            float step = (last.y - curve.get(curve.size() - 1).y) / (size - 1.0F);

            for (int index = 0; index < curve.size(); ++index) {
                float pointX = curve.get(index).x;
                float pointY = curve.get(index).y + index * step;
                curve.set(index, new PointF(pointX, pointY));
            }

            return curve;
        }
    }

    /**
     * One corner-cutting pass, with both endpoints kept fixed. Each segment contributes a point at
     * ratio from its start and one at ratio from its end. The outer halves of the first and last
     * segments are skipped so the ends stay sharp. For (0,0),(10,0),(20,0) at 0.33 this gives
     * (0,0),(6.7,0),(13.3,0),(20,0).
     */
    private static List<PointF> getList(List<PointF> points, float ratio) {
        List<PointF> result = new ArrayList<>();
        result.add(points.get(0));

        for (int index = 0; index < points.size() - 1; ++index) {
            PointF start = points.get(index);
            PointF end = points.get(index + 1);
            float startX = start.x;
            float startY = start.y;
            float endX = end.x;
            float endY = end.y;
            float deltaX = endX - startX;
            float deltaY = endY - startY;
            PointF nearStart = new PointF(startX + deltaX * ratio, startY + deltaY * ratio);
            float inverseRatio = 1.0F - ratio;
            PointF nearEnd = new PointF(startX + deltaX * inverseRatio, startY + deltaY * inverseRatio);
            if (index > 0) {
                result.add(nearStart);
            }

            if (index < points.size() - 2) {
                result.add(nearEnd);
            }
        }

        result.add(points.get(points.size() - 1));
        return result;
    }

    /**
     * Builds the control points from four preferences. The dark and white x positions are
     * thousandths placed in the first and second half of the 0–100 grid, and their y lifts are
     * scaled by 3 and 4.5. For example, a darks point of 500 puts that point at x 25, which
     * becomes 4 after P2F.
     */
    private double[] getToneCurve() {
        float pointDarks = FixBSG.MenuValueFloat("lib_pdarks_key") / 1000.0F;
        float pointWhites = FixBSG.MenuValueFloat("lib_pwhites_key") / 1000.0F;
        float darks = FixBSG.MenuValueFloat("lib_darks_key") * 3.0F;
        float whites = FixBSG.MenuValueFloat("lib_whites_key") * 3.0F * 1.5F;
        List<PointF> points = new ArrayList<>();
        points.add(P2F(0.0F, 0.0F, 16.0F));
        points.add(P2F(50.0F * pointDarks, darks, 16.0F));
        points.add(P2F(50.0F + pointWhites * 50.0F, whites, 16.0F));
        points.add(P2F(100.0F, 0.0F, 16.0F));
        // The curve is normalised by the same 16 used as its size and scale, so values fall in
        // [0,1].
        List<Double> values = convertToDoubleList(getCurve(points, 0.7F, 8, 16.0F), 16.0F);
        while (values.size() < 16)
            values.add(1.0D);

        // Padding to 16, trimming to 15 and dropping index 0, the origin, leaves exactly 14
        // values. That is the seven pairs setToneCurve indexes.
        while (values.size() > 15) {
            values.remove(values.size() - 1);
        }
        values.remove(0);
        return convertToDoubleArray(values);
    }

    /**
     * Inverse of bytesToHex: every two hex digits become one byte. The input must have an even
     * length, which writeBytes checks against the expected length first.
     */
    private byte[] hexStringToByteArray(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];

        for (int index = 0; index < length; index += 2) {
            bytes[index / 2] = (byte) ((Character.digit(hex.charAt(index), 16) << 4) + Character.digit(hex.charAt(index + 1), 16));
        }

        return bytes;
    }

    /**
     * Returns count bytes at offset as uppercase hex, or an empty string when the copy is missing
     * or unreadable. Because the empty string never equals a table entry, setValue then goes on to
     * write.
     */
    private String readBytes(long offset, int count) {
        File patchedLib;
        File filesDirectory = FixBSG.getAppContext().getFilesDir();
        if (filesDirectory == null) {
            this.logInt("appContext.getFilesDir() == null");
            return "";
        }
        patchedLib = new File(filesDirectory, this.libName);
        if (!patchedLib.exists()) {
            this.logInt("not patchedLib.exists()");
            return "";
        }
        try {
            RandomAccessFile file = new RandomAccessFile(patchedLib, "r");
            byte[] bytes = new byte[count];
            try (file) {
                file.seek(offset);
                file.read(bytes);
            } catch (IOException e) {
                this.logInt("readBytes: IOException");
                return "";
            }

            String hex = this.bytesToHex(bytes);
            this.logInt(hex);
            return hex;
        } catch (FileNotFoundException e) {
            this.logInt("readBytes: FileNotFoundException");
            return "";
        }
    }

    /**
     * Reverses byte order, not character order: each two-digit pair moves as a unit, so "AABBCC"
     * becomes "CCBBAA". A trailing odd digit is dropped.
     */
    private String reverseHex(String hex) {
        int byteCount = hex.length() / 2;
        char[] reversed = new char[byteCount * 2];

        for (int index = 0; index < byteCount; ++index) {
            int target = byteCount - 1 - index;
            reversed[target * 2] = hex.charAt(index * 2);
            reversed[target * 2 + 1] = hex.charAt(index * 2 + 1);
        }

        return new String(reversed);
    }

    /**
     * Overwrites the target (append false) and closes both streams through try-with-resources. It
     * either returns true or throws, stopping at the first read of zero or fewer bytes.
     */
    private boolean streamToFile(InputStream input, File file) throws IOException {
        byte[] buffer = new byte[FILE_WRITE_BUFFER_SIZE];
        try (input; OutputStream output = new FileOutputStream(file, false)) {
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        }
        return true;
    }

    /**
     * The length is counted in hex characters: 8 for a 4-byte value from setValue, 32 for a tone
     * pair. It returns "OK" on success and a message otherwise, and it never throws.
     */
    private String writeBytes(long offset, String hex, Integer length) {
        if (hex.length() != length) {
            return hex + "HEX has wrong length";
        }
        File filesDirectory = FixBSG.getAppContext().getFilesDir();
        if (filesDirectory == null) {
            return "writeBytes: appContext.getFilesDir() == null";
        }
        File patchedLib = new File(filesDirectory, this.libName); //"filesDir/libpatched_jni.so"
        if (!patchedLib.exists()) {
            return "writeBytes: not patchedLib.exists()";
        }
        if (!patchedLib.canWrite()) {
            return "writeBytes: readonly";
        }
        byte[] bytes = this.hexStringToByteArray(hex);

        try {
            // In "rws" mode each write goes through to storage synchronously, so the bytes are on
            // disk before loadCustomLib loads the file.
            RandomAccessFile file = new RandomAccessFile(patchedLib, "rws");
            try (file) {
                file.seek(offset);
                file.write(bytes);
                return "OK";
            } catch (IOException e) {
                return "writeBytes: IOException: " + e.toString();
            }
        } catch (FileNotFoundException e) {
            return "writeBytes: FileNotFoundException: " + e.toString();
        }
    }

    /**
     * The offsets below are fixed positions in the copied library file. They are only valid if the
     * original file being copied has the layout they were set for.
     */
    public libPatcher() {
        this.HEX_ARRAY = "0123456789ABCDEF".toCharArray();
        this.showLog = true;
        this._Sharpness = 19326736L;
        this._Luma = 19326916L;
        this._Chroma = 19327276L;
        this._Contrast = 19327456L;
        this._Saturation = 19327636L;
        this._LumaL1 = 19337836L;
        this._LumaL2 = 19338632L;
        this._LumaL3 = 19337892L;
        this._LumaL4 = 19338688L;
        this._ChromaL1 = 19338724L;
        this._ChromaL2 = 19338752L;
        this._ChromaL3 = 19338780L;
        this._ChromaL4 = 19338808L;
        this._Tone = new long[]{9837064L, 9837080L, 9837096L, 9837112L, 9837128L, 9837144L, 9837160L};
    }

    /**
     * Logs under the "PatcherLog" tag only while the lib_enable_log_key menu value is nonzero.
     */
    public void logInt(String message) {
        if (FixBSG.MenuValue("lib_enable_log_key") != 0) {
            Log.i("PatcherLog", "" + message);
        }
    }

    /**
     * Deletes any earlier patched copy before copying, so each load starts from the unmodified
     * original. Returns "OK" only on success, which copyLib checks by exact string comparison.
     */
    public String moveLibToDir(String libFileName) {
        File patchedLib;
        Context appContext = FixBSG.getAppContext();
        File filesDir = appContext.getFilesDir();
        if (filesDir == null) {
            return "getFilesDir not found";
        }
        patchedLib = new File(filesDir, this.libName);
        if (patchedLib.exists() && !patchedLib.delete()) {
            return "Error deleting patched lib";
        }
        String libPath = appContext.getApplicationInfo().nativeLibraryDir +"/"+ libFileName;//original

        File original_lib = new File(libPath);


        try {
            if (!this.streamToFile(new BufferedInputStream(new FileInputStream(original_lib), FILE_WRITE_BUFFER_SIZE), patchedLib))
                return "streamToFile error";
        } catch (FileNotFoundException e) {
            return "moveLibToDir: FileNotFoundException " + libPath;
        } catch (IOException e) {
            return "moveLibToDir: IOException";
        }
        return "OK";
    }

    /**
     * Each setter forwards its offset and menu value to setValue and returns its status string.
     */
    public String setChroma(Integer chroma) {
        this.logInt("setChroma : ");
        return this.setValue(this._Chroma, chroma);
    }

    public String setChromaL1(Integer level) {
        return this.setValue(this._ChromaL1, level);
    }

    public String setChromaL2(Integer level) {
        return this.setValue(this._ChromaL2, level);
    }

    public String setChromaL3(Integer level) {
        return this.setValue(this._ChromaL3, level);
    }

    public String setChromaL4(Integer level) {
        return this.setValue(this._ChromaL4, level);
    }

    public String setContrast(Integer contrast) {
        this.logInt("setContrast : ");
        return this.setValue(this._Contrast, contrast);
    }

    public String setLuma(Integer luma) {
        this.logInt("setLuma : ");
        return this.setValue(this._Luma, luma);
    }

    public String setLumaL1(Integer level) {
        return this.setValue(this._LumaL1, level);
    }

    public String setLumaL2(Integer level) {
        return this.setValue(this._LumaL2, level);
    }

    public String setLumaL3(Integer level) {
        return this.setValue(this._LumaL3, level);
    }

    public String setLumaL4(Integer level) {
        return this.setValue(this._LumaL4, level);
    }

    public String setSaturation(Integer saturation) {
        this.logInt("setSaturation : ");
        return this.setValue(this._Saturation, saturation);
    }

    public String setSharpness(Integer sharpness) {
        this.logInt("setSharpness : ");
        return this.setValue(this._Sharpness, sharpness);
    }

    /**
     * Does nothing when the curve preference is 0. Otherwise it writes 7 pairs of doubles as 16
     * bytes each, for example pair 0 uses tone values 0 and 1 and goes to _Tone[0].
     */
    public void setToneCurve() {
        int enable = FixBSG.MenuValue("lib_curve_key");

        if (enable == 0) {
            return;
        }
        this.logInt("setToneCurve : ");
        double[] toneCurve = this.getToneCurve();
        String curveLog = "";

        for (int index = 0; index < 7; ++index) {
            curveLog = curveLog + Double.toString(toneCurve[index * 2]) + "\n";
            curveLog = curveLog + Double.toString(toneCurve[index * 2 + 1]) + "\n";
            String hex = this.doubleToHex(toneCurve[index * 2]) + this.doubleToHex(toneCurve[index * 2 + 1]);
            this.writeBytes(this._Tone[index], hex, 32);
        }

        // Also saves the 14 values, one per line, as a text log under external storage.
        this.writeToFile("ToneCurve.log", curveLog);
    }

    /**
     * A negative key only reads the current 4 bytes and returns them as hex without writing. For a
     * non-negative key it looks up the 4-byte replacement, returns "HEX is equal" if the file
     * already holds it, and otherwise writes it and returns the writeBytes status.
     */
    public String setValue(long offset, Integer key) {

        // negative keys only read the current value
        if (key < 0) return readBytes(offset, 4);

        FixBSG.getAppContext();
        if (!hashMap.containsKey(key)) {
            this.logInt("Key not found");
            return "Key not found";
        }
        String customValue = hashMap.get(key);
        String oldvalue = this.readBytes(offset, 4);
        if (oldvalue.equals(customValue)) {
            this.logInt("HEX is equal");
            return "HEX is equal";
        }
        String writeresult = this.writeBytes(offset, customValue, 8);
        this.logInt(writeresult);
        return writeresult;
    }

    // setting value -> 4-byte instruction hex written into the patched library
    HashMap<Integer, String> hashMap = new HashMap<Integer, String>() {{
        put(1, "E003271E");
        put(-1, "0040621E");
        put(1251, "0010281E");
        put(2501, "00102A1E");
        put(3751, "00102B1E");
        put(5001, "00102C1E");
        put(6251, "00902C1E");
        put(7501, "00102D1E");
        put(8751, "00902D1E");
        put(10001, "0040621E");
        put(11251, "00502E1E");
        put(12501, "00902E1E");
        put(13751, "00D02E1E");
        put(15001, "00102F1E");
        put(16251, "00502F1E");
        put(17501, "00902F1E");
        put(18751, "00D02F1E");
        put(20001, "0010201E");
    {
        put(0, "080080D2");
        put(125, "08F8E7D2");
        put(250, "08FAE7D2");
        put(375, "08FBE7D2");
        put(4375, "88FBE7D2");
        put(500, "08FCE7D2");
        put(625, "88FCE7D2");
        put(6875, "C8FCE7D2");
        put(750, "08FDE7D2");
        put(875, "88FDE7D2");
        put(1000, "E8274CB2");
        put(1125, "48FEE7D2");
        put(1250, "88FEE7D2");
        put(1375, "C8FEE7D2");
        put(1500, "08FFE7D2");
        put(1625, "48FFE7D2");
        put(1750, "88FFE7D2");
        put(1875, "C8FFE7D2");
        put(2000, "0800E8D2");
    }
    put(20003, "1F2003D5");
    }};


    /**
     * Writes the text to GCam/Configs7/<filename> under external storage. An IOException is
     * swallowed, so if the folder is missing nothing is written and the caller is not told.
     */
    public void writeToFile(String filename, String writebuffer) {
        File outputFile = new File(Environment.getExternalStorageDirectory(), "/GCam/Configs7" + "/" + filename);
        try {
            outputFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outputFile);
            OutputStreamWriter txtwriter = new OutputStreamWriter(fos);
            txtwriter.append(writebuffer);
            txtwriter.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
        }
    }
}
