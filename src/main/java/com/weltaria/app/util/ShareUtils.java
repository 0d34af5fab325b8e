/*
 * Starts Android share intents for images, videos and other files, optionally aimed at one app by
 * package and activity class. startShareIntent builds an ACTION_SEND intent with EXTRA_STREAM:
 * from API 24 on it uses a FileProvider content URI under the authority package name plus
 * ".ComFileProvider" and grants read access to a fixed set of packages; before that it uses a file
 * URI. The helpers for single apps check installation first for some targets and not for others.
 * Failures inside startShareIntent show a toast instead of throwing, while shareFile has no such
 * catch.
 */
package com.weltaria.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.weltaria.common.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class ShareUtils {

    /**
     * No installation check is made, and the result is true on every path; a failed launch shows a
     * toast from startShareIntent instead.
     */
    public static boolean shareToInstagram(Context context, String filePath) {
        String instagramActivityName = "com.instagram.share.handleractivity.ShareHandlerActivity";
        String instagramPkgName = "com.instagram.android";
        startShareIntent(context, filePath, instagramPkgName, instagramActivityName);
        return true;
    }

    /**
     * Sets the process-wide StrictMode VM policy to the one built here, replacing any policy set
     * before; every share through startShareIntent does this.
     */
    private static void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();
    }

    private static void startShareIntent(Context context, String filePath, final String packageName, String className) {
        disableFileUriExposure();
        // A null path returns quietly with no toast, after the VM policy has already been
        // replaced.
        if (null == filePath) {
            return;
        }

        try {
            Intent intent = new Intent();
            // With both null, as from shareImage, the intent stays implicit and the chooser lists
            // every app that accepts it.
            if (packageName != null && className != null) {
                // Weibo is targeted by package alone, so className is ignored for it.
                if (packageName.equals(WEIBO_PACKAGE)) {
                    intent.setPackage(packageName);
                } else {
                    ComponentName comp = new ComponentName(packageName, className);
                    intent.setComponent(comp);
                }
            }

            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws when the file lies outside the provider's configured paths;
                // the catch below turns that into the toast.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ComFileProvider", new File(filePath));
                // These grants cover only the listed packages; the read flag added to the intent
                // below extends access to whichever activity receives it.
                context.grantUriPermission(WX_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.whatsapp", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission(WEIBO_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission(MOBILE_QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission(QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.grantUriPermission(FACEBOOK_MESSENGER_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission(FACEBOOK_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.twitter.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("jp.naver.line.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.skype.raider", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.android.chrome", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            }
            intent.setType("image/*");
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            ToastUtils.getInstance().showToast(context, "Share failed");
        }

    }

    public static void shareImage(Context context, String filePath) {
        startShareIntent(context, filePath, null, null);
    }

    public static void shareFile(Context context, String filePath, String type, String title) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Unlike startShareIntent, this method has no catch, so a getUriForFile exception
            // reaches the caller.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ComFileProvider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        } else {

            Uri fileUri = Uri.fromFile(new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }

        intent.setType(type);

        Intent chooser = Intent.createChooser(intent, title);
        // resolveActivity checks the inner intent, not the chooser; with no matching app nothing
        // starts and nothing is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser);
        }
    }

    public static void shareVideo(Context context, String videoPath) {
        // A null title leaves the chooser with its default title.
        ShareUtils.shareFile(context, videoPath, "video/*", null);
    }


    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String MOBILE_QQ_PACKAGE = "com.tencent.mobileqq";
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String WX_PACKAGE = "com.tencent.mm";
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final String FACEBOOK_MESSENGER_PACKAGE = "com.facebook.orca";


    public static boolean shareToWhatsApp(Context context, String filePath) {
        String whatsAppActivityName = "com.whatsapp.ContactPicker";
        String whatsAppPkgName = "com.whatsapp";
        if (isPackageInstalled(context, whatsAppPkgName)) {
            startShareIntent(context, filePath, whatsAppPkgName, whatsAppActivityName);
            return true;
        }
        return false;

    }

    /**
     * Linear scan of every installed package for an exact name match; a null list counts as not
     * installed.
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        boolean isInstalled = false;
        List<PackageInfo> inspectedPackageList = ctx.getPackageManager().getInstalledPackages(0);

        if (inspectedPackageList != null) {
            for (int i = 0; i < inspectedPackageList.size(); i++) {
                if (packageName.equals(inspectedPackageList.get(i).packageName)) {
                    isInstalled = true;
                    break;
                }
            }

        }
        return isInstalled;
    }

    public static boolean shareToFacebook(Context context, String filePath) {
        String activityName = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
        // startShareIntent catches its own exceptions, so this returns true on both paths without
        // checking installation.
        try {
            startShareIntent(context, filePath, FACEBOOK_PACKAGE, activityName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean shareToMessenger(Context context, String filePath) {
        String activityName = "com.facebook.messenger.intents.ShareIntentHandler";
        // Returns false without launching anything when the target is not installed.
        if (isPackageInstalled(context, FACEBOOK_MESSENGER_PACKAGE)) {
            startShareIntent(context, filePath, FACEBOOK_MESSENGER_PACKAGE, activityName);
            return true;
        }
        return false;
    }

}
