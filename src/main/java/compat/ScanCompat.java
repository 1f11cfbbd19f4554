package compat;

/**
 * Scan calls that differ by API level; the scanners use the platform's own ones.
 */
public final class ScanCompat {
}
