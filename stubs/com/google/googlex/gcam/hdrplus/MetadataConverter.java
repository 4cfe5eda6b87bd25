/*
 * Stand-in for the host camera app's metadata converter: only the device checks that
 * com.Experimental reads through it.
 */
package com.google.googlex.gcam.hdrplus;

import com.device;

public class MetadataConverter {

    public static device deviceProperties = new device();
}
