/*
 * Below Android 8.0, replaces Toast's static sService with a proxy of INotificationManager. Each
 * enqueueToast call passing through the proxy takes its second argument as a Toast$TN and replaces
 * that object's mHandler with a ToastHandler wrapping the old one. The call is then forwarded to
 * the original service. ToastHandler lets the wrapped handler process each message and drops only
 * WindowManager.BadTokenException.
 */
package com.weltaria.common.bugfix;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.weltaria.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastBadTokenFix {
    private static String TAG = "ToastBadTokenFix";
    private static String ENQUEUE_TOAST_METHOD = "enqueueToast";

    public static void hookToast() {
        // O is API 26, so only API 25 and lower install the proxy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.d(TAG, "curr android version > Android 8.0");
            return;
        }
        try {
            Class iNotificationManagerCls = Class.forName("android.app.INotificationManager");
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            // Calling getService first yields the real service object that every proxied call is
            // forwarded to, captured before sService is overwritten.
            final Object originalINotificationManager = getService.invoke(null);
            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            sServiceField.set(null, Proxy.newProxyInstance(Thread.class.getClassLoader(),
                    new Class[]{iNotificationManagerCls}, new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method,
                                             Object[] args) throws Throwable {
                            try {
                                if (TextUtils.equals(ENQUEUE_TOAST_METHOD, method.getName())) {
                                    Class tnCls = Class.forName(Toast.class.getName() + "$TN");
                                    Field mHandlerField = tnCls.getDeclaredField("mHandler");
                                    mHandlerField.setAccessible(true);
                                    Handler handler = (Handler) mHandlerField.get(args[1]);
                                    // If wrapping fails it is only logged; the call below still
                                    // reaches the real service, so the toast proceeds without the
                                    // wrapper.
                                    mHandlerField.set(args[1], new ToastHandler(handler));  // 替换mHandler
                                    LogUtil.d(TAG, "hook TN mHandler success ");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LogUtil.d(TAG, "hook TN mHandler fail " + ex.getMessage());
                            }
                            // Every method, enqueueToast included, is forwarded. A failure inside
                            // the service reaches the caller as InvocationTargetException rather
                            // than as its cause.
                            return method.invoke(originalINotificationManager, args);
                        }
                    }));
            LogUtil.d(TAG, "hook toast success ");
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.d(TAG, "hook toast fail " + ex.getMessage());
        }
    }

    /**
     * Messages sent to this wrapper are dispatched by the delegate, which runs their callbacks or
     * its handleMessage. Only BadTokenException is caught around that dispatch.
     */
    public static class ToastHandler extends Handler {
        private Handler delegate;
        public ToastHandler(Handler handler) {
            this.delegate = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                delegate.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException ex) {
                ex.printStackTrace();
                LogUtil.d(TAG, "Get a BadTokenException " + ex.getMessage());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            delegate.handleMessage(msg);
        }
    }
}
