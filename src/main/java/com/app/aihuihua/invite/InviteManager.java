/*
 * Eager singleton, created when the class loads.
 */
package com.app.aihuihua.invite;

/**
 * Holds the invite code the app was opened with. The main activity sends a non-empty code to Dart
 * ("confirmInvite") after each resume.
 */
public class InviteManager {
    private static final InviteManager instance = new InviteManager();

    /**
     * Null until set. It is volatile, so a value written on one thread is visible on the resume
     * path.
     */
    public volatile String inviteCode;

    public static InviteManager getInstance() {
        return instance;
    }
}
