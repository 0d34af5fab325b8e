package com.dortatia.sqflite.uXc;

/**
 * Process-wide static flags; each starts false, the default for a static boolean.
 */
public class FgLD {
    public static boolean FgLD;
    public static boolean WgO;
    public static boolean kM;
}
