/*
 * Shows one web page in a layout built entirely in code: an optional title bar, a web container
 * and an error page with a reload button, all stacked in a vertical LinearLayout. onCreate builds
 * the window and layout, then loads the page, which either creates the WebView or shows the error
 * page. The activity is its own WebView listener. Load and SSL errors hide the container and show
 * the error page; reloadPage sets refreshing, and onPageFinished clears the error page unless
 * loadFailed was set. A nested bridge lets page scripts close the activity, show toasts, read the
 * app name and report events.
 */
package com.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.webview.callback.ActivityBridge;
import com.common.webview.callback.WebViewListener;
import com.common.webview.js.JsBridge;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetworkUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.LogUtil;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewActivity extends Activity implements WebViewListener {

	/**
	 * Intent extra keys read by readIntentExtras. HIDE_TITLE_KEY is a boolean and the other two
	 * are strings.
	 */
	public static final String URL_KEY = "url";
	public static final String TITLE_KEY = "title";
	public static final String HIDE_TITLE_KEY = "hideTitle";

	protected String url;
	protected String title;
	/**
	 * Overwritten in readIntentExtras with the inverse of HIDE_TITLE_KEY, which defaults to false,
	 * so the title bar shows unless the caller asks otherwise.
	 */
	protected boolean showTitle = true;
	protected CustomWebView webView;

	private int screenWidth;
	protected TextView titleView;
	/**
	 * Sent with the first load and re-sent on every navigation through overrideUrlLoading. It
	 * starts empty.
	 */
	protected Map<String, String> headers = new HashMap<>();
	/**
	 * Set by loadWebViewError and cleared by reloadPage; it stops onPageFinished from removing the
	 * error page after a failed reload.
	 */
	protected boolean loadFailed;
	/**
	 * Set only by reloadPage and cleared in onPageFinished once a reload finishes without error.
	 */
	protected boolean refreshing;
	private RelativeLayout webContainer;
	private LinearLayout contentLayout;
	private RelativeLayout errorLayout;

	/**
	 * Replaces the activity content. Everything added later goes into this vertical layout in
	 * order: title bar, then web container, then error page.
	 */
	private void setupContentLayout() {
		contentLayout = new LinearLayout(this);
		contentLayout.setBackgroundColor(Color.rgb(243, 243, 243));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * A single back press does only one thing. While progress is below 100 it just stops loading,
	 * else it steps back in history, else it finishes. Example: a back press mid-load stops it,
	 * and the next press goes back or closes.
	 */
	private void goBackOrFinish() {
		if (webView != null) {
			if (webView.getProgress() < 100) {
				webView.stopLoading();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void applyWindowStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//5.0 全透明实现
			Window window = getWindow();
			// Drawn system bars on Lollipop and later, with a white status bar and a light grey
			// navigation bar.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.WHITE);
			window.setNavigationBarColor(Color.rgb(245, 245, 245));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//改变字体颜色
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	/**
	 * Does nothing when no error layout is attached, so loaders can call it before every attempt.
	 */
	private void removeErrorLayout() {
		if (errorLayout != null && errorLayout.getParent() != null) {
			((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
			errorLayout = null;
		}
	}

	/**
	 * Needs screenWidth already set. Example: a 1080 px wide screen gives a 648 px title that is
	 * ellipsized at the end.
	 */
	private void addTitleBar() {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout titleLayout = new RelativeLayout(this);
		titleLayout.setBackgroundColor(Color.WHITE);
		contentLayout.addView(titleLayout, layoutParams);

		//返回按钮
		RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ImageView backBtn = new ImageView(this);
		backBtn.setBackgroundResource(R.drawable.btn_back);
		titleLayout.addView(backBtn, backBtnParams);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});

		//标题文字
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleView = new TextView(this);
		titleView.setText( title);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(16);
		titleView.setTextColor(Color.BLACK);
		TextPaint tp = titleView.getPaint();
		tp.setFakeBoldText(true);
		titleLayout.addView(titleView, titleParams);
	}

	/**
	 * Order matters: readIntentExtras supplies title and showTitle, and screenWidth must be known
	 * before addTitleBar sizes the title.
	 */
	private void initView() {
		applyWindowStyle();
		setupContentLayout();
		readIntentExtras();
		screenWidth = BaseActivityHelper.getScreenWidth(this);
		if (showTitle) {
			addTitleBar();
		}
	}

	/**
	 * Each call adds a fresh container and WebView to contentLayout; the previous ones are not
	 * removed. Returns false when the WebView cannot be created, e.g. an AndroidRuntimeException
	 * from a missing WebView package; the new container is then taken out again.
	 */
	protected boolean showWebPage(String pageUrl) {
		try {
			LogUtil.logD("BaseWebViewActivity", "开始展示界面....>" + pageUrl);
			//加载网页
			removeErrorLayout();
			webContainer = new RelativeLayout(this);
			contentLayout.addView(webContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			webView = new CustomWebView(this);
			webView.loadUrl(pageUrl, headers);
			// Page scripts reach the bridge under the JavaScript name FeedBackAct.
			webView.addJavascriptInterface(createJsInterface(), "FeedBackAct");
			webView.setWebViewListener(this);

			webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.img_top);
			// Added after the WebView, so this 80 px image is drawn over the top of the page.
			webContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));

			return true;
		} catch (AndroidRuntimeException e) {
			LogUtil.logD("BaseWebViewActivity", "网页创建失败");
			e.printStackTrace();
			contentLayout.removeView(webContainer);
		}
		return false;
	}

	/**
	 * Override point for subclasses that want a different bridge behind the same JavaScript name.
	 */
	protected JsBridge createJsInterface() {
		return new JsBridge(new ActivityBridgeImpl(this));
	}

	/**
	 * Builds a centred zero-size anchor with the reload button below it (60 dp gap) and the icon
	 * above the button with a -40 bottom margin. IDs 6 to 8 serve only these relative rules.
	 * Example: 1080 px width gives a 572 x 136 px button. The page sits below the web container,
	 * so it is seen when that container is gone or was never added.
	 */
	@SuppressLint("ResourceType")
	protected void showErrorPage() {
		LogUtil.logD("BaseWebViewActivity", "展示失败界面....>" + url);
		//展示错误提示
		removeErrorLayout();
		this.errorLayout = new RelativeLayout(this);
		errorLayout.setBackgroundColor(Color.rgb(245, 245, 245));
		contentLayout.addView(errorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View errorRefVw = new View(this);
		errorRefVw.setId(7);
		RelativeLayout.LayoutParams errorRefVwParams = new RelativeLayout.LayoutParams(0, 0);
		errorRefVwParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorLayout.addView(errorRefVw, errorRefVwParams);

		TextView tvReload = new TextView(this);
		tvReload.setText(getResources().getString(R.string.try_again));
		tvReload.setBackgroundResource(R.drawable.bg_button_reload);
		tvReload.setTextSize(16);
		tvReload.setGravity(Gravity.CENTER);
		tvReload.setTextColor(Color.parseColor("#3875F6"));
		tvReload.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvReload.setId(8);
		int btnWidth = (int) (screenWidth * 0.53f);
		int btnHeight = (int) (btnWidth / 4.2f);
		RelativeLayout.LayoutParams tvReloadParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
		tvReloadParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		tvReloadParams.addRule(RelativeLayout.BELOW, errorRefVw.getId());
		tvReloadParams.setMargins(0, CommonUtil.dip2px(this, 60), 0, 0);
		errorLayout.addView(tvReload, tvReloadParams);

		ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.common_ic_net_error2));
		RelativeLayout.LayoutParams marginIconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		marginIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		marginIconParams.addRule(RelativeLayout.ABOVE, tvReload.getId());
		marginIconParams.setMargins(0, 0, 0, -40);
		imageView.setId(6);
		errorLayout.addView(imageView, marginIconParams);

		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadPage();
			}


		});
	}

	/**
	 * url and title may be null when the extras are absent; loadPage treats a missing url as an
	 * error.
	 */
	protected void readIntentExtras() {
		url = getIntent().getStringExtra(URL_KEY);
		title = getIntent().getStringExtra(TITLE_KEY);
		showTitle = !getIntent().getBooleanExtra(HIDE_TITLE_KEY, false);
		LogUtil.logD("BaseWebViewActivity", "mUrl:" + url + ", mTitle:" + title + ", showTitle:" + showTitle);
	}

	/**
	 * With an existing WebView it reloads in place and onPageFinished removes the error page;
	 * without one it rebuilds only when online and a URL exists, otherwise the tap does nothing.
	 * A rebuild that fails shows the error page again.
	 */
	protected void reloadPage() {
		// Flags are reset before reloading so that onPageFinished treats the next finished load as
		// a recovery.
		LogUtil.logD("BaseWebViewActivity", "点击刷新....>");
		refreshing = true;
		loadFailed = false;
		if (titleView != null) {
			titleView.setText( title);
		}
		if (webView != null) {
			webView.reload();
		} else {
			if (!NetworkUtil.isNetworkAvailable(this)) return;
			if (!TextUtils.isEmpty(url) && !showWebPage(url)) {
				showErrorPage();
			}
		}
	}

	/**
	 * Forces a font scale of 1 so the system font-size setting does not enlarge sp text such as
	 * the 16 sp title. Example: fontScale 1.3 yields resources built with 1.0 and scaledDensity
	 * equal to density.
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		if (resources != null) {
			if (configuration.fontScale != 1) {
				configuration.fontScale = 1;
				resources = createConfigurationContext(configuration).getResources();
				displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
			}
		}
		return resources;
	}

	protected void loadPage() {
		if (!TextUtils.isEmpty(url)) {
			if (!NetworkUtil.isNetworkAvailable(this) && url.startsWith("http")) {
				//没有网络显示错误界面
				showErrorPage();
			} else {
				if (!showWebPage(url)) {
					showErrorPage();
				}
			}
		} else {
			showErrorPage();
		}
	}

	/**
	 * Expects webContainer to exist, which holds when it is reached from WebView callbacks after
	 * showWebPage.
	 */
	public void loadWebViewError() {
		UserAppHelper.LogD("BaseWebViewActivity","展示网页请求失败");
		loadFailed = true;
		webContainer.setVisibility(View.GONE);
		showErrorPage();
	}

	protected void startLoading() {
		loadPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initView();
		startLoading();
	}


	@Override
	public void onError() {
		loadWebViewError();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back is handled on key-up and consumed; onKeyDown just passes through.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Acts only after reloadPage. If onError has already set loadFailed, the error page stays and
	 * refreshing stays true.
	 */
	@Override
	public void onPageFinished(String pageUrl) {
		if (refreshing && !loadFailed) {
			removeErrorLayout();
			if (webContainer != null) webContainer.setVisibility(View.VISIBLE);
			refreshing = false;
		}
	}

	@Override
	public void onPageStarted(String url) {

	}

	/**
	 * Cancelling refuses the page instead of proceeding past the certificate error.
	 */
	@Override
	public void onSslError(SslErrorHandler handler) {
		handler.cancel();
		loadWebViewError();
	}

	/**
	 * Reloads through loadUrl so that the custom headers go with each in-page navigation.
	 */
	@Override
	public void overrideUrlLoading(WebView view, String url) {
		view.loadUrl(url, headers);
	}

	@Override
	public void showAlert(String message) {
		UserAppHelper.showToast(this, message);
	}

	/**
	 * Page titles that are null or end in .html/.htm count as empty. Example: intent title
	 * "Privacy" with page title "privacy.html" shows "Privacy"; page title "Terms" shows "Terms";
	 * with no intent title the bar is blanked.
	 */
	@Override
	public void updateTitle(String pageTitle) {
		if (pageTitle == null || pageTitle.endsWith(".html") || pageTitle.endsWith(".htm")) {
			pageTitle = "";
		}
        if (!TextUtils.isEmpty(title) && pageTitle.isEmpty()) {
			if (titleView != null) {
				titleView.setText( title);
			}
		} else {
			if (titleView != null) {
				titleView.setText( pageTitle);
			}
		}
	}

	@Override
	public void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback) {

	}

	/**
	 * Bridge methods are called from page scripts, which WebView runs off the UI thread, so
	 * finish2 and showToast post their work to the UI thread.
	 */
	public static class ActivityBridgeImpl implements ActivityBridge {
		private Activity activity;

		public ActivityBridgeImpl(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void finish2() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}

		@Override
		public void reportEvent(String eventKey, String extension) {
			// An empty or null extension becomes "{}", and each call reports a count of 1.
			if (TextUtils.isEmpty(extension)) {
				extension = "{}";
			}
			StatisticHelper.onEvent(eventKey, extension, 1);
		}

		@Override
		public String getAppName() {
			String name = CommonUtil.getAppName(activity.getApplicationContext());
			LogUtil.logD("BaseWebViewActivity", "jsCallMobileGetAppName == " + name);
			return name;
		}

		@Override
		public void showToast(final String toast) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
