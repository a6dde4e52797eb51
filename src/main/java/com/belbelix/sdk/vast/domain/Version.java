/*
 * Parses a dotted VAST version string into major, minor and build numbers and orders versions
 * numerically, part by part. parse is the only way to create one. Equality and hashing use the
 * three numbers, while toString returns the original text.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

/**
 * Model which holds a VAST version and implements comparison functionality.
 *
 */
class Version implements Comparable<Version> {

    private static final int MIN_EXPECTED_VERSIONS = 2;

    @NonNull
    private final String version;
    @VisibleForTesting
    @NonNull
    final Integer majorVersion;
    @VisibleForTesting
    @NonNull
    final Integer minorVersion;
    @VisibleForTesting
    @NonNull
    final Integer buildVersion;

    /**
     * @param version VAST version in the format: {x.y.z}
     * @return VAST version representation or null if the specified version value is empty
     * or has fewer than two parts.
     */
    @Nullable
    static Version parse(@Nullable String version) {
        if (TextUtils.isEmpty(version)) {
            return null;
        }
        // split takes a regex, so the dot is escaped. For example, "3.0" gives two parts and
        // "2.0.1" gives three, while "4" gives one part and returns null.
        final String[] versions = version.split("\\.");
        final int expectedVersions = versions.length;
        if (expectedVersions < MIN_EXPECTED_VERSIONS) {
            return null;
        }
        Integer majorVersion = Integer.valueOf(versions[0]);
        Integer minorVersion = Integer.valueOf(versions[1]);
        Integer buildVersion = expectedVersions > 2 ? Integer.parseInt(versions[2]) : 0;
        return new Version(version, majorVersion, minorVersion, buildVersion);
    }

    private Version(@NonNull String version,
                    @NonNull Integer majorVersion,
                    @NonNull Integer minorVersion,
                    @NonNull Integer buildVersion) {
        this.version = version;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.buildVersion = buildVersion;
    }

    @Override
    public int compareTo(@NonNull Version o) {
        // Compares major, then minor, then build. For example, 3.0 against 2.9.9 is positive at
        // the major step.
        int result = majorVersion.compareTo(o.majorVersion);
        if (result != 0) {
            return result;
        }
        result = minorVersion.compareTo(o.minorVersion);
        if (result != 0) {
            return result;
        }
        return buildVersion.compareTo(o.buildVersion);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Version version1 = (Version) o;
        // The original text is not compared, so "3.0" equals "3.0.0". hashCode uses the same three
        // numbers to stay consistent with this.
        return majorVersion.equals(version1.majorVersion)
                && minorVersion.equals(version1.minorVersion)
                && buildVersion.equals(version1.buildVersion);
    }

    @Override
    public int hashCode() {
        int result = majorVersion.hashCode();
        result = 31 * result + minorVersion.hashCode();
        result = 31 * result + buildVersion.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return version;
    }
}
