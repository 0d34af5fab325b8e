/*
 * Reports one feature switch whose single check always returns false.
 */
package com.app.aihuihua;

public class FeatureFlags {
    
    public static boolean isEnabled() {
        return false;
    }
}
