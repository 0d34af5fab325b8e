/*
 * Decides whether the domestic or foreign consent pages should be offered, opens the terms and
 * privacy pages, and gates collection of user info behind consent. Domestic pages try the
 * online-config URL, then a URL held in local config, and otherwise show a bundled asset in
 * PrivacyActivity. Foreign pages always open PrivacyActivity with the online URL and a
 * language-specific asset as fallback. Static flags for consent and foreground state are shared by
 * every instance. No shown path turns consent back to false once it is true, because the provider
 * lookup runs only while it is still false.
 */
package com.common.privacy.base.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.privacy.base.PrivacyActivity;
import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.LocalConfigHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.helper.UrlHelper;
import com.weltaria.common.utils.AssetUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.LanguageUtil;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.common.utils.NumberUtil;
import com.weltaria.route.privacy.PrivacyBaseProvider;
import com.weltaria.route.privacy.PrivacyProvider;

import java.util.Locale;

public class PrivacyPolicyProviderImpl implements PrivacyBaseProvider {

    /**
     * Cached consent for the whole process. It is set by markPrivacyAgreed, by AppLocation 1 in
     * local config, or by the PrivacyProvider answer, and is held only in memory.
     */
    private static boolean privacyAgreed = false;

    /**
     * Keys into LocalConfigHelper, despite the "Online" prefix. The two keys below are the ones
     * read from OnlineParams.
     */
    private static String onlineTermsServiceUrlKey = "OnlineTermsServiceUrl";
    private static String onlinePrivacyPolicyUrlKey = "OnlinePrivacyPolicyUrl";

    private static String termsServiceUrlKey = "TermsServiceUrl";
    private static String privacyPolicyUrlKey = "PrivacyPolicyUrl";


    /**
     * Online switch for the domestic pages, read with a default of 1, so showing is on unless the
     * config sets another number.
     */
    private static String showPolicyKey = "ShowPolicy";

    private static String agreementFileName = "agreement.html";
    private static String privacyFileName = "privacy.html";


    /**
     * Same asset names as the two file-name fields above, in the URL form a WebView loads from the
     * APK's assets.
     */
    private static String agreementOfflineUrl = "file:///android_asset/agreement.html";
    private static String privacyOfflineUrl = "file:///android_asset/privacy.html";

    /**
     * Starts true and is updated only through setAppEnterBackgroundState; getOccasionLimitation
     * reads it.
     */
    private static  boolean appForeground = true;


  /**
   * Lookup order is the online param, then the local-config URL, then the bundled agreement.html.
   * Only the offline case passes through startPrivacyActivity, so a null or finishing activity is
   * ignored there; an online URL is opened through the current app rather than the activity.
   */
  public static void openTermsService(Activity activity){
      String termsServiceOnlineUrl = OnlineParams.getString(termsServiceUrlKey);
      if(TextUtils.isEmpty(termsServiceOnlineUrl)){
          termsServiceOnlineUrl = LocalConfigHelper.getString(onlineTermsServiceUrlKey,"");
      }

      if(TextUtils.isEmpty(termsServiceOnlineUrl)){
          startPrivacyActivity(activity,activity.getResources().getString(R.string.xieyi_title),"", agreementOfflineUrl);
      }else{
          LogUtil.logD("PrivacyBaseProviderImpl","termsService url..>"+termsServiceOnlineUrl);
          UrlHelper.openUrl(UserAppHelper.curApp(),termsServiceOnlineUrl);
      }
  }

    /**
     * Same three-step fallback as openTermsService, using the privacy keys and privacy.html.
     */
    public static void openPrivacyPolicy(Activity activity){
        String privacyPolicyOnlineUrl = OnlineParams.getString(privacyPolicyUrlKey);
        if(TextUtils.isEmpty(privacyPolicyOnlineUrl)){
            privacyPolicyOnlineUrl = LocalConfigHelper.getString(onlinePrivacyPolicyUrlKey,"");
        }

        if(TextUtils.isEmpty(privacyPolicyOnlineUrl)){
            startPrivacyActivity(activity,activity.getResources().getString(R.string.privacy_title),"", privacyOfflineUrl);
        }else{
            LogUtil.logD("PrivacyBaseProviderImpl","privacy url..>"+privacyPolicyOnlineUrl);
            UrlHelper.openUrl(UserAppHelper.curApp(),privacyPolicyOnlineUrl);

        }
    }

    /**
     * Example: osLanguage "EN" first tries agreement_google_en.html, then agreement_google.html,
     * and returns "" if neither asset exists. Locale.ENGLISH keeps lower-casing independent of the
     * device locale. osLanguage must not be null.
     */
    private static String getForeignTermsAssetUrl(Context context, String osLanguage){
        String assetUrl = "";

        String termsFileName = "agreement_google_"+osLanguage.toLowerCase(Locale.ENGLISH)+".html";

        boolean hasFile = AssetUtil.hasAsset(context,termsFileName);
        if(hasFile){
            assetUrl = "file:///android_asset/"+termsFileName;
            return assetUrl;
        }

        termsFileName = "agreement_google.html";
        hasFile = AssetUtil.hasAsset(context,termsFileName);
        if(hasFile){
            assetUrl = "file:///android_asset/"+termsFileName;
            return assetUrl;
        }

        return assetUrl;
    }

    /**
     * Mirrors getForeignTermsAssetUrl for privacy_google_<lang>.html and privacy_google.html, and
     * returns "" when neither asset is bundled.
     */
    private static String getForeignPrivacyAssetUrl(Context context, String osLanguage){
        String assetUrl = "";

        String assetFileName = "privacy_google_"+osLanguage.toLowerCase(Locale.ENGLISH)+".html";

        boolean hasFile =  AssetUtil.hasAsset(context,assetFileName);
        if(hasFile){
            assetUrl = "file:///android_asset/"+assetFileName;
            return assetUrl;
        }

        assetFileName = "privacy_google.html";
        hasFile =  AssetUtil.hasAsset(context,assetFileName);
        if(hasFile){
            assetUrl = "file:///android_asset/"+assetFileName;
            return assetUrl;
        }
        return  assetUrl;
    }

    /**
     * Does nothing for a null or finishing activity, so callers need no check. An empty online URL
     * leaves only the offline URL for PrivacyActivity.
     */
    public static void startPrivacyActivity(Activity activity,String title,String onlineUrl, String offlineUrl ){
        LogUtil.logD("PrivacyBaseProviderImpl","openPrivacyActivityWithOffline ");

        if(activity != null && !activity.isFinishing()){
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra(PrivacyActivity.TITLE_KEY,title);
            intent.putExtra(PrivacyActivity.URL_KEY,onlineUrl);
            intent.putExtra(PrivacyActivity.OFFLINE_URL_KEY,offlineUrl);
            activity.startActivity(intent);
        }

    }

    /**
     * Unlike startPrivacyActivity, sends no URLs at all. It passes only the title, the page-kind
     * flag and always-online mode set to true.
     */
    public static void openPrivacyPage(Activity activity,String title, boolean isPrivacyPage){
        LogUtil.logD("PrivacyBaseProviderImpl","openPrivacyActivity ");

        if(activity != null && !activity.isFinishing()){
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra(PrivacyActivity.TITLE_KEY,title);
            intent.putExtra(PrivacyActivity.URL_KEY,"");
            intent.putExtra(PrivacyActivity.OFFLINE_URL_KEY,"");
            intent.putExtra(PrivacyActivity.IS_PRIVACY_PAGE_KEY,isPrivacyPage);
            intent.putExtra(PrivacyActivity.ALWAYS_ONLINE_MODE_KEY,true);
            activity.startActivity(intent);
        }
    }

    public static void markPrivacyAgreed(){
        privacyAgreed = true;
    }

    /**
     * With no PrivacyProvider registered in the router, consent counts as given. Either answer is
     * written into the shared privacyAgreed cache.
     */
    private static boolean checkAgreedFromProvider(){
        PrivacyProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if(provider == null){
            privacyAgreed = true;
        }else{
            privacyAgreed = provider.isAgreePrivacy();
        }
        return  privacyAgreed;
    }

    /**
     * Stores the inverse, so true from the caller means the app is now in the background.
     */
    @Override
    public void setAppEnterBackgroundState(boolean enterBackground) {
        appForeground  = !enterBackground;
    }

    @Override
    public void enableTempAlreadyAgree() {
        markPrivacyAgreed();
    }

    /**
     * Foreign channels are never limited. Domestic channels are limited only while the app is in
     * the background.
     */
    @Override
    public boolean getOccasionLimitation() {
        if(ChannelUtil.isForeignChannel()){
            return false;
        }else{
            return !appForeground;
        }
    }

    @Override
    public void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage) {
        openPrivacyPage(activity, title,isPrivacyPage);
    }


    @Override
    public void openPrivacyActivityWithOffline(Activity activity,String title,String onlineUrl, String offlineUrl) {
        startPrivacyActivity(activity,title,onlineUrl,offlineUrl);
    }

    /**
     * Checks run cheapest first: the cached flag, then AppLocation from local config (default 0),
     * then the router provider. A pass at either later step is cached, so later calls return at
     * the first check.
     */
    @Override
    public boolean allowCollectUserInfo() {

        //敏感数据上报前，校验隐私性
        if(privacyAgreed){
            return true;
        }else{
            // AppLocation 1 both allows collection and marks consent for the rest of the process.
            int appLocation = LocalConfigHelper.getInt("AppLocation", 0);
            if (appLocation == 1) {
                privacyAgreed = true;
                UserAppHelper.LogD("allowCollectUserInfo","App_location == 1");
                return  true;
            }

            //从隐私模块查询是否已同意
            if(checkAgreedFromProvider()){
                return  true;
            }
        }
        return false;
    }


    /**
     * Formats two stack frames, each as class.method() line N, one per line, for the error log in
     * isAllowCollectUserInfoNorLogError.
     */
    private static String getCallerStackInfo(){
        StringBuffer stackInfo = new StringBuffer();

        // The fixed indices count frames from getStackTrace up through this method and
        // isAllowCollectUserInfoNorLogError. Calling this from any other depth shifts which frames
        // are reported.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        StackTraceElement callerOfCaller = Thread.currentThread().getStackTrace()[5];
        stackInfo.append("\n").append(caller.getClassName())
                .append(".").append(caller.getMethodName())
                .append("() line ").append(caller.getLineNumber()).append(": ").append("\n");

        stackInfo.append(callerOfCaller.getClassName())
                .append(".").append(callerOfCaller.getMethodName())
                .append("() line ").append(callerOfCaller.getLineNumber()).append(": ");
        return stackInfo.toString();
    }

    /**
     * Returns exactly allowCollectUserInfo's answer. When it is false, it also logs an error
     * naming the two frames that led to the call.
     */
    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        boolean result = allowCollectUserInfo();
        if(!result){
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下"+getCallerStackInfo());
        }
        return result;
    }


    /**
     * True only on a foreign channel with a full set of offline pages and ShowPolicy_google at 1
     * (its default). A full set is either both generic google assets or both assets for the OS
     * language.
     */
    @Override
    public boolean isShowForeignPrivacy(Context context) {

        String osLanguage = LanguageUtil.getOsLanguageIso(context);
        boolean isForeignChannel = ChannelUtil.isForeignChannel();

        LogUtil.logD("PrivacyBaseProviderImpl","osLanguageISO:"+osLanguage+",isForeign:"+isForeignChannel);


        if(isForeignChannel){

            // These locals shadow the static privacyFileName and showPolicyKey, so the domestic
            // asset names and switch key play no part here.
            String  privacyFileName = "privacy_google.html";
            String  termsFileName = "agreement_google.html";

            boolean hasAgreement = AssetUtil.hasAsset(context,termsFileName);
            boolean hasPrivacy = AssetUtil.hasAsset(context,privacyFileName);

            boolean hasOfflineData = hasAgreement&&hasPrivacy;
            if(!hasOfflineData){
                // Fallback pair for the OS language. A mix such as generic terms with
                // language-specific privacy does not count, since each pair is checked on its own.
                String privacyLanguageFileName = "privacy_google_"+osLanguage.toLowerCase(Locale.ENGLISH)+".html";
                String termLanguageFileName = "agreement_google_"+osLanguage.toLowerCase(Locale.ENGLISH)+".html";

                hasPrivacy = AssetUtil.hasAsset(context,privacyLanguageFileName);
                hasAgreement = AssetUtil.hasAsset(context,termLanguageFileName);
                hasOfflineData = hasPrivacy && hasAgreement;
            }

            String showPolicyKey = "ShowPolicy_google";

            String onlineConfigShowPolicyStr = OnlineParams.getString(showPolicyKey);

            // The switch is read with a default of 1, so a missing key leaves showing enabled.
            int onlineConfigSwitch = NumberUtil.parseInt(onlineConfigShowPolicyStr,1);

            if(onlineConfigSwitch == 1 && hasOfflineData){
                return true;
            }
        }
        return  false;

    }


    /**
     * Content is available if both online params are set, else if both local-config URLs are set,
     * else if both bundled assets exist. Example: only the terms param online and both local URLs
     * empty falls to the assets; agreement.html without privacy.html gives false.
     */
    @Override
    public boolean isShowPrivacy(Context context) {

        String termsServiceOnlineUrl = OnlineParams.getString(termsServiceUrlKey);
        String privacyPolicyOnlineUrl = OnlineParams.getString(privacyPolicyUrlKey);

        boolean hasOnlineData = false;

        LogUtil.logD("PrivacyBaseProviderImpl","termsServiceOnlineUrl ： "+termsServiceOnlineUrl + ", privacyPolicyOnlineUrl : "+privacyPolicyOnlineUrl);

        //如果在线配置文件或者离线文件，隐私政策中。有一个没有，则都不显示
        if(TextUtils.isEmpty(termsServiceOnlineUrl) || TextUtils.isEmpty(privacyPolicyOnlineUrl)){
            String localTermsServiceOnlineUrl = LocalConfigHelper.getString(onlineTermsServiceUrlKey,"");
            String localPrivacyPolicyOnlineUrl = LocalConfigHelper.getString(onlinePrivacyPolicyUrlKey,"");

            LogUtil.logD("PrivacyBaseProviderImpl","localTermsServiceOnlineUrl ： "+localTermsServiceOnlineUrl + ", localPrivacyPolicyOnlineUrl : "+localPrivacyPolicyOnlineUrl);


            // One empty local URL is enough to fall through to the bundled-file check.
            if(TextUtils.isEmpty(localTermsServiceOnlineUrl) || TextUtils.isEmpty(localPrivacyPolicyOnlineUrl)){
                //检查离线文件状态
                boolean localTermsServiceFile = AssetUtil.hasAsset(context,agreementFileName);
                boolean localPrivacyPolicyFile = AssetUtil.hasAsset(context,privacyFileName);

                LogUtil.logD("PrivacyBaseProviderImpl","localTermsServiceFile ： "+localTermsServiceFile + ", localPrivacyPolicyFile : "+localPrivacyPolicyFile);


                if(localTermsServiceFile && localPrivacyPolicyFile){
                    //离线文件切合存在
                    hasOnlineData = true;
                }

            }else{
                hasOnlineData = true;
            }
        }else{
            hasOnlineData = true;
        }


        // Uses the static domestic key ShowPolicy, with the same default of 1 as the foreign
        // switch.
        String onlineConfigShowPolicyStr = OnlineParams.getString(showPolicyKey);
        int onlineConfigSwitch = NumberUtil.parseInt(onlineConfigShowPolicyStr,1);

        LogUtil.logD("PrivacyBaseProviderImpl","onlineConfigSwitch ： "+onlineConfigSwitch);

        if(onlineConfigSwitch == 1 && hasOnlineData){
            return true;
        }
        return false;
    }

    //==============国外隐私=====================
    @Override
    public void gotoTermsServiceForeign( Activity activity ) {
        // The online URL may be empty and the asset URL may be "". Both are handed to
        // PrivacyActivity unchanged, together with the terms title.
        String termsServiceForeignUrl = OnlineParams.getString("TermsServiceUrl_google");
        String osLanguage = LanguageUtil.getOsLanguageIso(activity);
        String assetUrl = getForeignTermsAssetUrl(activity,osLanguage);

        openPrivacyActivityWithOffline(activity,activity.getResources().getString(com.common.privacy.base.R.string.xieyi_title),termsServiceForeignUrl, assetUrl);
    }

    @Override
    public void gotoPrivacyForeign( Activity activity ) {
        // Same flow as the terms page, with the privacy online key, privacy assets and privacy
        // title.
        String privacyForeignUrl = OnlineParams.getString("PrivacyPolicyUrl_google");

        String osLanguage = LanguageUtil.getOsLanguageIso(activity);
        String assetUrl = getForeignPrivacyAssetUrl(activity,osLanguage);

        openPrivacyActivityWithOffline(activity,activity.getResources().getString(R.string.privacy_title),privacyForeignUrl, assetUrl);
    }

    //==============国内隐私=====================
    @Override
    public void gotoTermsService(Activity activity){
        // Domestic entry points delegate to the static helpers, so other code can reach the same
        // logic without an instance.
        openTermsService(activity);
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        openPrivacyPolicy(activity);
    }


}
