package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.ResultCallback;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** Facebook登录/注册 辅助登录Activity */
public class FacebookAssistActivity extends Activity {

    /**
     * Shared by every instance through a static field; onDestroy sets it to null (unless the screen
     * is being recreated), so it must be set again before each start.
     */
    static ResultCallback loginCallback;
    /**
     * Set in onSuccess and read when the profile arrives; until then it is null.
     */
    LoginResult loginResult;
    private ProfileTracker profileTracker;
    private CallbackManager callbackManager;

    /**
     * Returns null if a JSON put fails. The caller must pass a non-null result and profile, since
     * neither is checked here.
     */
    final JSONObject buildResult(LoginResult loginResult, Profile profile) {
        AccessToken token = loginResult.getAccessToken();
        Logger.i("FacebookAssistActivity", "[setResult] token=" + token.toString());
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("access_token", token.getToken());
            result.put("expires_in", token.getExpires().getTime());
            result.put("openid", token.getUserId());
            result.put("uniqname", profile.getName());

            Uri.Builder builder = new Uri.Builder()
                    .scheme("https")
                    .authority("graph.facebook.com")
                    .path(String.format("%s/picture", profile.getId()));
            StringBuilder baseBuilder = new StringBuilder(builder.toString()).append("?type=");
            result.put("large_avatar", baseBuilder.toString()+"large");
            result.put("mid_avatar",  baseBuilder.toString()+"normal");
            result.put("tiny_avatar",  baseBuilder.toString()+"small");

            // Stores the user id as a side effect while the result is being built.
            PreferenceUtil.setThirdPartOpenId(this, token.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static void start(Activity parent) {
        Intent intent = new Intent(parent, FacebookAssistActivity.class);
        parent.startActivity(intent);
    }

    public static void setCallback(ResultCallback resultCallback) {
        FacebookAssistActivity.loginCallback = resultCallback;
    }

    private void doLogin(boolean startLogin) {
        Logger.i("FacebookAssistActivity", "[doLogin]");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Only stores the result. Success is reported from the profile tracker once the profile
            // is available, or at once when this user's profile is already current.
            void storeResult(LoginResult result) {
                loginResult = result;
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                storeResult(loginResult);
                // A profile that is already current fires no change, so the tracker would never
                // report this login.
                Profile profile = Profile.getCurrentProfile();
                if (profile != null && profile.getId().equals(loginResult.getAccessToken().getUserId())
                        && loginCallback != null) {
                    profileTracker.stopTracking();
                    JSONObject result = buildResult(loginResult, profile);
                    if (result != null) {
                        loginCallback.onSuccess(result);
                    }
                    finish();
                }
            }

            @Override
            public void onCancel() {
                if(loginCallback != null) {
                    loginCallback.onCancel();
                }
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                if(loginCallback != null) {
                    loginCallback.onFail(PassportConstant.ERR_CODE_FACEBOOK_ERR, exception.getMessage());
                }
                finish();
            }
        });
        // A recreated screen only takes the result of the login already under way.
        if (startLogin) {
            // NATIVE_AND_WEB lets the login use the native app or the web flow.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("FacebookAssistActivity", "[onActivityResult] callbackManager="+(callbackManager==null? "null": "not null"));
        // The login result comes back through onActivityResult, so it must reach callbackManager
        // for any FacebookCallback to run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // On recreation the tracker and the login's callback are set up again, so the result of
        // the login already under way still reaches them; only a new screen starts a login.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                Logger.i("FacebookAssistActivity", "[onCurrentProfileChanged]");
                // Reports success when the login brings a new profile; onSuccess reports it when
                // the profile was already current.
                if(currentProfile != null &&  loginCallback != null) {
                    JSONObject result = buildResult(loginResult, currentProfile);
                    if(result != null && loginCallback != null) {
                        loginCallback.onSuccess(result);
                    }
                    finish();
                }
            }
        };

        profileTracker.startTracking();

        doLogin(savedInstanceState == null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static callback so it does not hold the caller after this activity ends; a
        // screen recreated for a configuration change keeps it for the login under way.
        if (!isChangingConfigurations()) {
            loginCallback = null;
        }
        LoginManager.getInstance().unregisterCallback(callbackManager);
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }
}
