package com.weltaria.app.base;

/**
 * The app's Application layer between the framework (AppBaseApp and its parents, which do the
 * start-up and the exit) and the app's own MainGameApp. It adds nothing of its own.
 */
public class AppUserApp extends AppBaseApp {
}
