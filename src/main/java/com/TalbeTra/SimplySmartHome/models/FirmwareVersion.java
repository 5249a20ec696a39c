/*
 * Parses firmware names into comparable versions and locates their files. The constructors take a
 * raw name, optionally with a download path, and derive a dotted version from it; toString returns
 * that version or an empty string. compareVersions orders versions numerically part by part, and
 * both compareTo and equals rely on it, so equality means the same numbers, not the same name or
 * device type. When a remote path is set, getLocalPath maps its last segment into the public
 * Downloads folder and isDownloaded checks for that file. getRawResourceId picks a firmware
 * resource bundled with the app for particular device types and versions.
 */
package com.TalbeTra.SimplySmartHome.models;

import android.content.Context;
import android.os.Environment;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.dfu.update.DfuFirmwareInfo;

import java.io.File;

public class FirmwareVersion implements Comparable {
    private String version;
    private String product;
    private String variant;
    private String build;
    private DeviceType deviceType;
    private String rawName;
    private String remotePath;

    @Override
    public int compareTo(Object o) {
        return compareVersions((FirmwareVersion) o);
    }

    public FirmwareVersion(DeviceType deviceType, String rawVersion) {
        this(deviceType, rawVersion, null);
    }

    public FirmwareVersion(DeviceType deviceType, DfuFirmwareInfo dfuFirmwareInfo) {
        this(deviceType, dfuFirmwareInfo.name, dfuFirmwareInfo.url);
    }

    public FirmwareVersion(DeviceType deviceType, String name, String path) {
        this.deviceType = deviceType;
        // A null name is stored as "", and splitting "" yields one empty part, so version becomes
        // "".
        this.rawName = name == null ? "" : name;
        this.remotePath = path;

        final String rawVersion = name == null ? "" : name;

        // seven underscore-separated parts: prefix, product, variant, three version numbers, build
        String split[] = rawVersion.split("_");

        // Example: "pre_cube_main_2_9_65_b12" gives product "cube", variant "main", version
        // "2.9.65" and build "b12".
        if (split.length == 7) {
            product = split[1];
            variant = split[2];
            version = split[3] + "." + split[4] + "." + split[5];
            build = split[6];
        }
        else if (split.length == 1) {
            version = split[0];
        }
    }

    public String getVersion() {
        return version;
    }

    public String getRawName() {
        return rawName;
    }

    /**
     * Uses only the text after the last slash, so "a/b/light.bin" maps to light.bin in Downloads.
     * Throws IllegalStateException for objects built without a path, such as through the
     * two-argument constructor.
     */
    public String getLocalPath(Context ctx) {
        if (remotePath == null) {
            throw new IllegalStateException("path has to be set");
        }
        final File destinationDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final String[] segments = remotePath.split("/");
        final String lastSegment = segments[segments.length -1];
        final File destinationFile = new File(destinationDir, lastSegment);
        return destinationFile.getAbsolutePath();
    }

    /**
     * Resolves the path through the application context and throws like getLocalPath when no path
     * was given.
     */
    public boolean isDownloaded() {
        File file = new File(getLocalPath(ApplicationData.getAppContext()));
        return file.exists();
    }

    /**
     * Returns a bundled resource only for the exact versions listed, an IP_CAMERA at "2.9.65" or a
     * LIGHT at "2.99.18". ZIP_SIREN gets its resource for any version, and everything else returns
     * -1.
     */
    public int getRawResourceId() {
        if (deviceType == DeviceType.IP_CAMERA) {
            String requestedVersion = toString();

            switch (requestedVersion) {
                case "2.9.65":
                    return R.raw.cube_rev001_apponly_2_9_65_prod;

            }
        } else if (deviceType == DeviceType.LIGHT) {
            switch (toString()) {
                case "2.99.18":
                    return R.raw.light_rev001_apponly_2_99_18_prod;
            }
        } else if (deviceType == DeviceType.ZIP_SIREN) {
            return R.raw.zip_siren;
        }

        return -1;
    }

    public int compareVersions(FirmwareVersion version) {
        // A null argument ranks this version as greater.
        if (version == null) {
            return 1;
        }

        if (toString().length() == 0) {
            timber.log.Timber.i("this version is not available for comparison");
            return 1;   // treat this version as the bigger one
        }
        if (version.toString().length() == 0) {
            return -1;  // likewise the other version, when it is not available
        }

        timber.log.Timber.d(toString() + "" + version.toString());

        String[] values1 = getVersion().split("\\.");
        String[] values2 = version.getVersion().split("\\.");
        // Missing trailing parts count as 0, so "2.9" equals "2.9.0". Parts compare as numbers, so
        // "2.10" is greater than "2.9".
        int size = Math.max(values1.length, values2.length);

        for (int i = 0; i < size; i++) {
            // Integer.parseInt throws NumberFormatException for a non-numeric part, such as a
            // one-part name like "v2" taken whole as the version.
            int v1 = (i < values1.length) ? Integer.parseInt(values1[i]) : 0;
            int v2 = (i < values2.length) ? Integer.parseInt(values2[i]) : 0;

            if (v1 < v2) {
                return -1;
            }

            if (v1 > v2) {
                return 1;
            }
        }

        return 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match and then a numeric comparison, so device type, product,
        // variant and build play no part in equality.
        if (getClass() != obj.getClass()) {
            return false;
        }

        FirmwareVersion otherVersion = (FirmwareVersion) obj;
        int result = this.compareVersions(otherVersion);
        return result == 0;
    }

    @Override
    public String toString() {
        // names with other part counts than 1 or 7 give no version
        return version == null ? "" : version;
    }
}
