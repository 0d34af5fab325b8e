/*
 * Builds the encrypted feedback page URL from device, app and locale details. buildCommonParams
 * gathers the query parameters, detectLanguage supplies the lang code, and buildFeedbackUrl joins
 * them URL-encoded after a fixed path, appends a version pair for some style types, prefixes the
 * feedback host and passes the whole string to EncryptTool with the user agent. Holds no state;
 * every call reads current values from the helpers.
 */
package com.tallara.feedback.url;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.android.volley.EncryptTool;
import com.weltaria.common.AppConfig;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.HostManager;
import com.weltaria.common.utils.SdkAppIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackUrlUtils {


    /**
     * 智能获取语言
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static String detectLanguage() {
        Locale locale;
        // From Android N the first entry of the user's locale list is used; older releases use the
        // default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // getLanguage gives only the lowercase language code, so a region such as pt_BR still
        // yields pt in the checks below.
        String language = locale.getLanguage();
        // 中文是另一种情况
        if (language.contains("zh")) {
            // Chinese is split by region: zh_TW and zh_HK map to zh-TW, and every other Chinese
            // locale, such as zh_CN, maps to zh.
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                return "zh-TW";
            } else {
                return "zh";
            }
            //英文
        } else if (Locale.ENGLISH.getLanguage().equals(language)
                || Locale.UK.getLanguage().equals(language)
                || Locale.US.getLanguage().equals(language)) {
            return "en";
            //法文
        } else if (Locale.FRANCE.getLanguage().equals(language)
                || Locale.FRENCH.getLanguage().equals(language)) {
            return "fr";
            //意大利文
        } else if (Locale.ITALIAN.getLanguage().equals(language)
                || Locale.ITALY.getLanguage().equals(language)) {
            return "it";
            //德文
        } else if (Locale.GERMAN.getLanguage().equals(language)
                || Locale.GERMANY.getLanguage().equals(language)
                || Locale.GERMAN.getLanguage().equals(language)) {
            return "de";
          // 韩语
        } else if (Locale.KOREAN.getLanguage().equals(language)
                || Locale.KOREA.getLanguage().equals(language)) {
            return "ko";
        } else if (Locale.JAPAN.getLanguage().equals(language)
                || Locale.JAPANESE.getLanguage().equals(language)) {
            return "ja";
            //俄语
        } else if ("ru".equalsIgnoreCase(language)) {
            return "ru";
            //西班牙语
        } else if ("es".equalsIgnoreCase(language)) {
            return "es";
        } else if ("pt".equalsIgnoreCase(language)) {
            return "pt";
            //马来西亚语
        } else if ("ms".equalsIgnoreCase(language)) {
            return "ms";
            /**
             * "in"和"id"是印度尼西亚语
             * "iw"和"he"希伯来语
             * "ji"和"yi"是意第绪语
             */
        } else if ("in".equalsIgnoreCase(language)) {
            // Java's Locale reports Indonesian with the legacy code in, which is why in is matched
            // here; any unlisted language becomes other.
            return "in";
        } else {
            return "other";
        }
    }


    /**
     * Null becomes an empty string; otherwise UTF-8 form encoding applies, where a space becomes +
     * and a comma %2C. If encoding fails, the raw value is kept.
     */
    private static String encodeParam(String param) {
        String encodedParam = param;
        try {
            if (param == null) {
                encodedParam = "";
            } else {
                encodedParam = URLEncoder.encode(param, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // 编码失败时返回原值
        }

        return encodedParam;
    }

    /**
     * 生成Feedback URL, 会根据原包信息 生成不同的Url
     */
    public static String buildFeedbackUrl(Context appContext, String userAgent) {
        Map<String, String> params = buildCommonParams(appContext);
        StringBuilder sb = new StringBuilder();
        sb.append("/FeedbackServer/feedback/new.do");
        String pathWithQuery = null;
        if (!params.isEmpty()) {
            sb.append("?");
            // HashMap keeps no fixed order, so parameter order in the URL can differ between runs;
            // & is added only when another entry follows.
            for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(encodeParam(entry.getValue()));
                if (iterator.hasNext()) {
                    sb.append('&');
                }
            }
            String styleType = HostManager.getInstance().getStyleType().toUpperCase();
            // The comparison uses the upper-cased style type, so both o and O skip the extra
            // version=1.0 pair, while any other non-empty value adds it.
            if (!styleType.equals("") && !styleType.equals("O")) {
                sb.append('&');
                sb.append("version");
                sb.append('=');
                sb.append(encodeParam("1.0"));
            }
            pathWithQuery = sb.toString();
        }
        String host = HostManager.getInstance().getHost("feedback");
        // 加密URL
        String url = null;
        // When no parameters were collected, nothing is encrypted and the method returns null.
        if (pathWithQuery != null) {
            // The host and the path with its query are encrypted together, using the user agent as the key.
            url = EncryptTool.getEncryptUrlPathFromOrigin(host + pathWithQuery, userAgent);
        }
        UserAppHelper.LogD("FeedbackUrlUtils", "URL：" + url);
        UserAppHelper.LogD("FeedbackUrlUtils", "key：" + (TextUtils.isEmpty(userAgent) ? userAgent : "***"));
        return url;
    }

    // 生成通用参数
    private static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", UserAppHelper.getDeviceId(false));
        // SDK builds mark the request with proxy=1 and take appid from SdkAppIdUtils; other app
        // types use the app key from UserAppHelper.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put("proxy", "1");
            params.put("appid", SdkAppIdUtils.getAppId(context));
        } else {
            params.put("appid", UserAppHelper.getUmengAppKey());
        }
        params.put("pkgid", UserAppHelper.getAppPkgName(context));
        params.put("appver", UserAppHelper.getVersionName(context));
        params.put("devver", "1.1");
        // The four Build fields are joined with commas as manufacturer,product,brand,model;
        // Locale.ENGLISH keeps the formatting independent of the device locale.
        params.put("devicemodel", String.format(Locale.ENGLISH, "%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT,
                Build.BRAND, Build.MODEL));
        params.put("os", "1");
        params.put("osver", UserAppHelper.getOsVersion());
        params.put("chnl", UserAppHelper.getAppChannelStatic());
        params.put("lang", detectLanguage());
        params.put("isroot", UserAppHelper.isRootSystem() ? "1" : "0");


        // feedsupport=1 is sent only when the isFeedbackSupportImage config flag is true;
        // otherwise the key is absent.
        if (AppConfig.getBoolean("isFeedbackSupportImage", false)) {
            params.put("feedsupport", "1");
        }

        //添加styleType
        String styleType = HostManager.getInstance().getStyleType();
        // styletype is added in its original case and only when non-empty, whereas
        // buildFeedbackUrl upper-cases it for its own check.
        if (TextUtils.isEmpty(styleType) == false)
            params.put("styletype", styleType);

        return params;
    }

    

}
