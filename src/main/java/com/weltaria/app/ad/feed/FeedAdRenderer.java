/*
 * Downloads the images for one data-type feed ad and builds its views. loadMainImage fetches the
 * main image through a Volley ImageRequest queued from a task on the app thread pool. When that
 * succeeds it either fetches the icon too or goes straight to renderAd. renderAd builds a
 * RelativeLayout root plus image, title, subtitle and button views, stores them on the
 * FeedAdsGameInfo and reports through the listener. The ad-mark logos are added after the root's
 * first layout pass, because sizing a non-big logo needs the root's measured width.
 */
package com.weltaria.app.ad.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.weltaria.app.util.ResourceHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * 游戏广告材料下载
 */
public class FeedAdRenderer {

    /**
     * onAdReady gets the same info object it was handed, with its view fields filled in;
     * onAdFailed gets a log message.
     */
    public interface FeedAdListener{
        void onAdReady(FeedAdsGameInfo feedAdsGameInfo);
        void onAdFailed(String msg);
    }

    private Context context;
    private FeedAdsGameInfo adInfo;
    private FeedAdListener listener;

    /**
     * Nothing loads until loadMainImage is called.
     */
    public FeedAdRenderer(Context ctx, FeedAdsGameInfo feedAdsGameInfo, FeedAdListener listener){
        context = ctx;
        adInfo = feedAdsGameInfo;
        this.listener = listener;
    }

    /**
     * 加载主图
     */
    public void loadMainImage(){
        final String mainImage = getMainImageUrl(adInfo);
        // A null or empty URL fails at once, without starting a task.
        if(TextUtils.isEmpty(mainImage)){
            notifyFailed("请求URL为空");
            return;
        }
        UserApp.LogD("DBT-Feed-AsynRequestAdsData", "开始请求主图素材：" + mainImage);

        ExecutorService threadpool = UserApp.curApp().getThreadPool();
        ImageLoadTask imgLoad = new ImageLoadTask(mainImage, new ImageCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if(bitmap == null){
                    notifyFailed("获取广告主图为空");
                }else{
                    // A non-null main image either goes on to an icon fetch or renders directly
                    // with no icon.
                    if(shouldLoadIcon(bitmap, adInfo)){
                        loadIcon(adInfo, bitmap);
                    }else{
                        renderAd(adInfo, bitmap, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                notifyFailed("请求" + mainImage +"出错:" + error.getMessage());
            }
        });
        // With no thread pool the task never runs, and no listener callback is made.
        if (threadpool != null) {
            threadpool.execute(imgLoad);
        }
    }

    /**
     * 获取主图地址，大图广告使用bigAdKey，否则使用adKey
     * @param info
     * @return
     */
    private String getMainImageUrl(FeedAdsGameInfo info){
        if(info.isBigAd()){
            return info.bigAdKey;
        }else{
            return info.adKey;
        }
    }

    /**
     * True only for big ads with a non-null adKey, where the title is non-empty or the subtitle is
     * empty. Example: empty title and subtitle "x" gives false, so the icon is not fetched.
     */
    private boolean shouldLoadIcon(Bitmap bitmap, FeedAdsGameInfo info){
        return  info.isBigAd()
                && info.adKey != null
                && (!TextUtils.isEmpty(info.title) || TextUtils.isEmpty(info.subTitle));
    }

    /**
     * 主图下载成功，获取icon
     * @param info
     * @param mainImage
     */
    private void loadIcon(final FeedAdsGameInfo info, final Bitmap mainImage){
        UserApp.LogD("DBT-Feed-AsynRequestAdsData", "开始请求ICON素材：" + info.adKey);
        // Success and error both reach renderAd, so a failed icon only means rendering with a null
        // icon.
        ImageLoadTask imgLoad = new ImageLoadTask(info.adKey, new ImageCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                renderAd(info, mainImage, bitmap);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                renderAd(info, mainImage, null);
            }
        });
        ExecutorService threadpool = UserApp.curApp().getThreadPool();
        if (threadpool != null) {
            threadpool.execute(imgLoad);
        }
    }

    /**
     * 开始渲染视图
     * @param info
     * @param mainImage
     * @param adIcon
     */
    private void renderAd(FeedAdsGameInfo info, Bitmap mainImage, Bitmap adIcon){
        // Unlike the manager, this accepts a non-Activity context; only an Activity that is
        // finishing is refused.
        if(context == null || (context instanceof Activity && ((Activity) context).isFinishing())){
            notifyFailed("ctx为空，不继续渲染");
            return;
        }
        if(mainImage == null) {
            notifyFailed("获取广告主图为空");
            return;
        }
        UserApp.LogD("DBT-Feed-AsynRequestAdsData", "开始渲染Data广告素材");

        RelativeLayout adRoot = new RelativeLayout(context);
        // The width is cast to float before dividing, so 600x300 gives 2.0 and is wide, while
        // 300x300 gives 1.0 and is not.
        final boolean isWide = (float) mainImage.getWidth()/mainImage.getHeight() > 1.2f;
        // 宽图作为主图显示，后续视图改用icon；否则主图本身作为icon使用
        if(isWide){
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(mainImage);
            imageView.setId(ID_AD_IMG);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adRoot.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // From here mainImage stands for the icon, which may be null, and the image view
            // further down shows it.
            info.isReported = true;
            mainImage = adIcon;
        }else{
            UserApp.LogD("DBT-Feed-AsynRequestAdsData", "主图为Icon，切换布局模式");
            // For a narrow image, mainImage stays as-is and the main image itself becomes the icon
            // view.
            info.isReported = false;
        }

        /** 布局完成后添加角标 */
        adRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addLogos(info, adRoot);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // Only the wide main image is added to adRoot; the icon, title, subtitle and button below
        // are just stored on info for a renderer to place.
        info.adRootView = adRoot;

        // Views are built when there is an icon bitmap or both texts are non-empty. Example: a
        // wide image with no icon and an empty title builds none, and notifyLoaded still runs.
        if(mainImage != null || (!TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.subTitle))){
            ImageView adView = new ImageView(context);
            adView.setId(ID_AD_ICON);
            // This can be null when only the texts qualified, which leaves an empty image view.
            adView.setImageBitmap(mainImage);
            info.adView = adView;

            TextView titleView = new TextView(context);
            titleView.setText(info.title);
            titleView.setId(ID_AD_TITLE);
            titleView.getPaint().setFakeBoldText(true);
            titleView.setSingleLine();
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setMaxEms(10);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMaxLines(1);

            info.titleView = titleView;

            TextView subTitle = new TextView(context);
            subTitle.setText(info.subTitle);
            subTitle.setId(ID_AD_DESC);
            subTitle.setSingleLine();
            subTitle.setTextColor(Color.parseColor("#FFFFFF"));
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            subTitle.setMaxEms(20);
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            subTitle.setMaxLines(1);
            info.subTitleView = subTitle;

            Button button = new Button(context);
            button.setId(ID_AD_ACTION_BTN);
            button.setText(info.getActionText(context));
            button.setTextSize(10);
            // Non-clickable, so the button does not take the tap itself.
            button.setClickable(false);
            button.setPadding(0, 0, 0, 0);
            info.actionButton = button;
        }

        /** 通知渲染结束 */
        notifyLoaded(info);
    }

    private void notifyLoaded(FeedAdsGameInfo info){
        if(listener != null){
            listener.onAdReady(info);
        }
    }

    private void notifyFailed(String msg){
        if(listener != null){
            listener.onAdFailed(msg);
        }
    }

    /**
     * 添加角标信息
     */
    private void addLogos(FeedAdsGameInfo info, RelativeLayout adRoot){
        // The keywords pick the corner artwork: "GDT" chooses the bottom-right image, and "TTAd"
        // adds a second logo at bottom left.
        final boolean isGDT = info.containsKeyword("GDT");
        final boolean isTT = info.containsKeyword("TTAd");
        // 右下角的广告标识
        int drawableId = ResourceHelper.getDrawableId(context, (isGDT ? "logo_gdt" : "guanggao"));
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if(logo != null){
            ImageView adLogo = new ImageView(context);
            adLogo.setImageBitmap(logo);
            RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int logoW = logo.getWidth();
            int logoH = logo.getHeight();
            if(info.isBigAd()){
                // Big ads scale the logo to 40dp wide for GDT or 30dp otherwise, keeping its
                // aspect. Example: a 60x20 px logo at density 2 with 30dp gives ratio 1.0, so it
                // stays 60x20.
                float desLogoMinSizePx = CommonUtil.dip2px(context, isGDT ? 40.0f : 30.0f);
                float ratio = desLogoMinSizePx / (float)logoW;
                logoW = (int) (logoW * ratio);
                logoH = (int) (logoH * ratio);
            }else{
                // Non-big ads take a third of the laid-out root width. Example: root 300 px and
                // logo 60x20 give a target of 100 and ratio 1.667, so 100x33 after int truncation.
                float desLogoMinSizePx = adRoot.getWidth() / 3.f;
                float ratio = desLogoMinSizePx / (float)logoW;
                logoW = (int) (logoW * ratio);
                logoH = (int) (logoH * ratio);
            }
            logoParam.width = logoW;
            logoParam.height = logoH;
            logoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            adLogo.setLayoutParams(logoParam);
            adRoot.addView(adLogo);
        }

        if(isTT){
            ImageView adLogo = new ImageView(context);

            // A -1 id from the name lookup is skipped by setBackgroundRes, which leaves the logo
            // without a background.
            setBackgroundRes(adLogo, CtUrlHelper.getIdByName("drawable","tt_ad_logo_small"));
            adLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            float density = dm.density;
            // Square side in pixels: at density 2, 30*2/2+0.5 = 30.5 truncates to 30 for big ads,
            // and 20*2/2+0.5 = 20.5 gives 20 otherwise.
            int size = (int) (30 * density / 2 + 0.5f);
            if(!info.isBigAd()){
                size = (int) (20 * density / 2 + 0.5f);
            }
            RelativeLayout.LayoutParams tempLayoutParams = new RelativeLayout.LayoutParams(
                    size, size);
            tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
            tempLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            tempLayoutParams.setMargins(0, 0, 0, 0);
            adLogo.setLayoutParams(tempLayoutParams);

            adRoot.addView(adLogo);
        }
    }

    /**
     * Fixed ids for the generated views; the title and action-button ids are public for use
     * outside the package.
     */
    static final int ID_AD_IMG = 500;
    static final int ID_AD_ICON = 501;
    public static final int ID_AD_TITLE = 502;
    static final int ID_AD_DESC = 503;
    public static final int ID_AD_ACTION_BTN = 504;

    void setBackgroundRes(View view, int resId) {
        if (resId == -1)
            return;
        view.setBackgroundResource(resId);
    }

    /**
     * 图片下载回调与任务
     */
    private interface ImageCallback {
        /*** 回调-Bitmap */
        void onBitmapLoaded(Bitmap bitmap);

        /*** 回调-错误 */
        void onErrorResponse(VolleyError error);
    }

    /**
     * Used as a plain Runnable on the executor. run only queues a Volley request, so the download
     * itself runs in Volley's queue and not on the pool thread.
     */
    private class ImageLoadTask extends TimerTask {
        String imageUrl;
        ImageCallback callback;

        public ImageLoadTask(String imageUrl,
                             ImageCallback callback) {
            this.imageUrl = imageUrl;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                Response.Listener<Bitmap> successCallback = new Response.Listener<Bitmap>() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onResponse(Bitmap bitmap) {
                        if (callback != null) {
                            callback.onBitmapLoaded(bitmap);
                        }
                    }
                };
                Response.ErrorListener errorCallback = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }
                };
                // Max width and height of 0 ask Volley for no downscaling; RGB_565 stores 2 bytes
                // per pixel and has no alpha.
                ImageRequest request = new ImageRequest(imageUrl,
                        successCallback, 0, 0, ImageView.ScaleType.CENTER,
                        Bitmap.Config.RGB_565, errorCallback);

                // A 5000 ms first timeout with up to 3 retries; Volley adds timeout times the
                // multiplier of 1.0 on each retry, giving 5, 10, 20 and 40 seconds.
                request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
                VolleySingleton.getInstance(context).addToRequestQueue(request);
            } catch (Exception e) {
                UserApp.LogE("DBT-Feed-AsynRequestAdsData","获取广告素材线程异常，error:" + e.getMessage());
            }
        }
    }
}
