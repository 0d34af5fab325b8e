/*
 * Callback through which sign-in code reports logout, login, union-code and cancel messages, plus
 * an account exit without message.
 */
package app.ads.api;

/**
 * Sign-in results that pass string messages: logout state, login state, login union code,
 * logout cancel and account exit.
 */
public interface LoginCallback {
    void onLogoutState(String message);

    void onLoginState(String message);

    void onUnionCode(String message);

    void onLogoutCancel(String message);

    void onAccountExit();
}
