// Stand-in for Firebase Remote Config (not part of this build): it holds no values;
// every key answers "".
package com.weltaria.common.managers;

public class FireconfigManager {
    public String getFireConfigValue(String key) {
        return "";
    }
}
