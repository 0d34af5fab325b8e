/*
 * Plain mutable statics without volatile or locking, so threads other than the writer may see
 * stale values.
 */
package com.dortatia.sqflite;

/**
 * Process-wide static flags; each starts false, the default for a static boolean.
 */
public class Flags {
    public static boolean FgLD;
    public static boolean WgO;
    public static boolean kM;
}
