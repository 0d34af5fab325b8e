/*
 * Declares one callback with no arguments and no return value.
 */
package com.weltaria.route.upgrade;

public interface IUpgradeCallBack {
    /**
     * 显示版本提示弹窗回调
     */
    void showDialogCallback();
}
