// Stand-in for the URL encryption of the maker's modified Volley (stock Volley 1.2.1 has no
// EncryptTool). Its encrypted form is not known, and the local stand-in server reads plain URLs,
// so the URL is handed back as it was given; the key is not used.
package com.android.volley;

public class EncryptTool {

    public static String getEncryptUrlPathFromOrigin(String originUrl, String key) {
        return originUrl;
    }
}
