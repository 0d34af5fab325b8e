/*
 * Empty lifecycle hooks for LazyFragment; destroy calls onRelease.
 */
package com.weltaria.app.ui;

public class LazyStateListener {

    public void onShow() {
    }

    public void onHide() {
    }

    public void destroy() {
        onRelease();
    }

    public void onRelease() {
    }
}
