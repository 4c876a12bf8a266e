// Stand-in for Loglr, the Tumblr sign-in library (a sign-in service, not served by Maven Central).
// It cannot sign in: initiateInActivity reports a failure to the exception handler, unless a
// test's own call to setLoginResult gave it the result to hand to the login listener.
package com.tumblr.loglr;

import android.app.Activity;

public class Loglr {

    public interface LoginListener {
        void onLoginSuccessful(LoginResult loginResult);
    }

    public interface ExceptionHandler {
        void onLoginFailed(RuntimeException exception);
    }

    private static final Loglr INSTANCE = new Loglr();

    private LoginResult loginResult;
    private LoginListener loginListener;
    private ExceptionHandler exceptionHandler;

    public static Loglr getInstance() {
        return INSTANCE;
    }

    /**
     * The consumer key, the secret and the callback URL are ignored in this stub, unlike Loglr,
     * which uses them to run the OAuth sign-in.
     */
    public Loglr setConsumerKey(String consumerKey) {
        return this;
    }

    public Loglr setConsumerSecretKey(String consumerSecretKey) {
        return this;
    }

    public Loglr setUrlCallBack(String urlCallBack) {
        return this;
    }

    public Loglr setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    public Loglr setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    /**
     * For tests only: the result the next sign-in gives.
     */
    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public void initiateInActivity(Activity activity) {
        LoginResult result = loginResult;
        loginResult = null;
        if (result != null) {
            loginListener.onLoginSuccessful(result);
        } else {
            exceptionHandler.onLoginFailed(new RuntimeException("Signing in to Tumblr is not available here"));
        }
    }
}
