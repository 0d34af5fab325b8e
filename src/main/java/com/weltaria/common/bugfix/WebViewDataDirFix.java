/*
 * From Android 9 on, prepares WebView's data directory for the current process and probes its lock
 * file. In a secondary process, it first gives WebView a per-process directory suffix. It then
 * collects candidate lock-file paths under the app data directory. For the first existing file, it
 * tries an exclusive lock, and deletes and recreates the file empty when the lock cannot be taken
 * or opening fails. A lock that is obtained is released immediately, so the file is only probed.
 */
package com.weltaria.common.bugfix;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.weltaria.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

public class WebViewDataDirFix {
    private static String TAG = "AndroidPieWebViewFix";
    private static String LOCK_FILE_NAME = "webview_data.lock";
    private static String HWS_WEBVIEW_DIR = "app_hws_webview";
    private static String WEBVIEW_DIR = "app_webview";
    private static String UNDERSCORE = "_";

    /**
     * The file is recreated only when delete succeeded and it is now absent; if delete fails, the
     * old file stays. The result of createNewFile is ignored.
     */
    private static void recreateEmptyFile(File file) {
        try {
            boolean deleted = file.delete();
            boolean exists = file.exists();
            if (deleted && !exists) {
                file.createNewFile();
                LogUtil.d(TAG, "createNewFile success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tryLockOrRecreateFile(File file) {
        FileLock lockFd = null;
        RandomAccessFile lockFile = null;
        try {
            lockFile = new RandomAccessFile(file, "rw");
            FileChannel channel = lockFile.getChannel();
            // tryLock does not block. Null means another process holds an overlapping lock; within
            // the same JVM an OverlappingFileLockException is thrown instead, and the catch below
            // also recreates the file.
            lockFd = channel.tryLock();
            if (lockFd != null) {
                LogUtil.d(TAG, "tryLockOrRecreateFile success");
                lockFd.close();
                // Nulled after closing so the finally block does not release it again.
                lockFd = null;
            } else {
                LogUtil.d(TAG, "tryLockOrRecreateFile fail");
                recreateEmptyFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recreateEmptyFile(file);
        } finally {
            if (lockFd != null) {
                try {
                    lockFd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (lockFile != null) {
                try {
                    lockFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void fixWebViewDataDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        LogUtil.d(TAG, "handleWebViewDir begin");
        try {
            Set<String> filePaths = new HashSet();
            String dataDir = context.getDataDir().getAbsolutePath();
            String processName = Application.getProcessName();
            // In the main process, the plain app_webview and app_hws_webview lock paths are
            // checked along with their _processName variants. For example, package com.x running
            // as process com.x yields app_webview/webview_data.lock and
            // app_webview_com.x/webview_data.lock, plus the same pair under app_hws_webview.
            if (TextUtils.equals(context.getPackageName(), processName)) {
                filePaths.add(dataDir + File.separator + WEBVIEW_DIR + File.separator + LOCK_FILE_NAME);
                filePaths.add(dataDir + File.separator + WEBVIEW_DIR + UNDERSCORE + processName + File.separator + LOCK_FILE_NAME);
                filePaths.add(dataDir + File.separator + HWS_WEBVIEW_DIR + File.separator + LOCK_FILE_NAME);
                filePaths.add(dataDir + File.separator + HWS_WEBVIEW_DIR + UNDERSCORE + processName + File.separator + LOCK_FILE_NAME);
            } else {
                // The suffix must be set before WebView is first used in this process. In that
                // case only the two suffixed paths, such as app_webview_com.x:remote, are
                // candidates.
                WebView.setDataDirectorySuffix(processName);
                filePaths.add(dataDir + File.separator + WEBVIEW_DIR + UNDERSCORE + processName + File.separator + LOCK_FILE_NAME);
                filePaths.add(dataDir + File.separator + HWS_WEBVIEW_DIR + UNDERSCORE + processName + File.separator + LOCK_FILE_NAME);
            }
            // only the first existing lock file is handled
            for (String path : filePaths) {
                File file = new File(path);
                LogUtil.d(TAG, "have file " + file.exists() + ", path: " + path);
                if (file.exists()) {
                    tryLockOrRecreateFile(file);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
