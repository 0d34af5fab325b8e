/*
 * On Samsung devices running Android 11 (API 30), replaces the IActivityTaskManager object cached
 * in ActivityTaskManager's singleton with a dynamic proxy, unless the online switch blocks it. The
 * proxy forwards every call to the original object. For reportSizeConfigurations, any exception is
 * logged, the app is asked to exit, and null is returned instead of the exception propagating.
 * Other methods rethrow the underlying cause. The singleton's instance is only read here, never
 * created, so the hook applies only if it already exists.
 */
package com.weltaria.common.bugfix;

import android.os.Build;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 反射IActivityTaskManager reportSizeConfigurations 接口异常，导致闪退
 * 安卓11.0 （30） 三星
 */
public class ActivityTaskManagerFix {

    private static final String TAG = "BugFix.HookIATM";

    public static void hookActivityTaskManager(){
        // Any non-empty value of HookIATMSwitch disables the hook, including "0"; ProxyHandlerFix,
        // by contrast, treats only "0" as off.
        String disableHook = OnlineParams.getString("HookIATMSwitch");
        if(!TextUtils.isEmpty(disableHook)){
            LogUtil.i(TAG,"Online config switch closed....>"+disableHook);
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isSamsung = Build.BRAND.equalsIgnoreCase("SAMSUNG");
        // Both conditions must hold. For example, SDK 30 with brand "samsung" proceeds because
        // case is ignored, while SDK 29 or 31 on Samsung, or SDK 30 on another brand, returns
        // here.
        if(sdkInt != Build.VERSION_CODES.R || !isSamsung){
            LogUtil.i(TAG,"hook IATM not match version("+sdkInt+") or brand("+Build.BRAND+")!");
            return;
        }
        try {
            Class activityTaskManagerClass = Class.forName("android.app.ActivityTaskManager");
            Field iActivityTaskManagerSingletonField = activityTaskManagerClass.getDeclaredField("IActivityTaskManagerSingleton");
            iActivityTaskManagerSingletonField.setAccessible(true);
            Object iActivityTaskManagerSingleton = iActivityTaskManagerSingletonField.get(null);
            if (iActivityTaskManagerSingleton != null) {
                Class singletonCls = Class.forName("android.util.Singleton");
                Field instanceField = singletonCls.getDeclaredField("mInstance");
                instanceField.setAccessible(true);
                // mInstance stays null until the singleton has produced its instance once; in that
                // case nothing is replaced and there is no retry.
                Object iActivityTaskManager = instanceField.get(iActivityTaskManagerSingleton);
                if(iActivityTaskManager != null){
                    Class iActivityTaskManagerClass = Class.forName("android.app.IActivityTaskManager");
                    Class[] interfaces = new Class[]{iActivityTaskManagerClass};
                    Object proxy = Proxy.newProxyInstance(iActivityTaskManagerClass.getClassLoader(),interfaces,new ActivityTaskProxy(iActivityTaskManager));
                    // Writing the proxy back into mInstance makes later lookups through the
                    // singleton return the proxy instead of the original object.
                    instanceField.set(iActivityTaskManagerSingleton,proxy);
                    LogUtil.i(TAG,"hook success!");
                }else{
                    LogUtil.i(TAG,"hook iActivityManager is empty!");
                }
            }else{
                LogUtil.i(TAG,"hook iActivityManagerSingleton is empty!");
            }
        }catch (Exception e){
            LogUtil.e(TAG,"hook error..>"+e);
        }
    }

    private static class ActivityTaskProxy implements InvocationHandler {
        private final Object target;

        public ActivityTaskProxy(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("reportSizeConfigurations".equals(method.getName())) {
                // Any exception from the real call, including the reflective
                // InvocationTargetException wrapper, is logged and triggers doAppExit; null is
                // then returned to the framework caller.
                try {
                    LogUtil.d(TAG,"hook reportSizeConfigurations execute ");
                    return method.invoke(target, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG,"reportSizeConfigurations exception: "+e.toString());
                    UserAppHelper.getInstance().doAppExit();
                }
                return null;
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The service's own exception, not the reflective wrapper, reaches the caller.
                throw e.getCause();
            }
        }
    }
}
