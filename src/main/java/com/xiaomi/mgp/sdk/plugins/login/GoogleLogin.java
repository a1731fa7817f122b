/*
 * Login plugin built on the GoogleApiClient sign-in API. init builds a client whose options
 * request the id, an ID token for the configured client ID, and the email, then starts connecting.
 * login launches the sign-in intent with request code 9000, and the host must forward
 * onActivityResult so the result can be turned into a listener call. Results pass 1 as the first
 * argument: 510011 on success with uid, session and extension, 510013 on cancel, and 510012 on
 * failure. The connection callbacks only log, except that a connection failure with error code 5
 * shows a toast.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.xiaomi.mgp.sdk.SDKParams;
import com.xiaomi.mgp.sdk.listener.ILoginUser;
import com.xiaomi.mgp.sdk.listener.LoginUserListener;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 谷歌登录接口
 */
public class GoogleLogin implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ILoginUser {


    /**
     * 谷歌服务客户端
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Activity used for toasts; login replaces the one set by init.
     */
    private Activity context;

    private LoginUserListener userListener;

    /**
     * @Param [context Activity,
     * @Param params SDKParams 参数]
     * @Return void
     * @Description 初始化接口
     */
     @Override
    public void init(Activity context,SDKParams params){
        this.context = context;
        // The client ID read from the SDKParams key google_clientID is used to request the ID
        // token that later becomes the session.
        String client = params.getString("google_clientID");

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestIdToken(client).requestEmail().build();
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                .build();
        // connect is asynchronous, and its outcome arrives through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
    }
    /**
     * @Description 登录接口，已连接时先退出当前账号
     */
    @Override
    public void login(final Activity activity,LoginUserListener listener) {
        context = activity;
        userListener = listener;
        // init must run first, because mGoogleApiClient is used here without a null check. When
        // the client is connected it signs out first and launches the picker only in the sign-out
        // callback, so the user chooses an account again; otherwise it launches the picker
        // directly.
        if (mGoogleApiClient.isConnected()){
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // This request code must match the check in onActivityResult.
                    activity.startActivityForResult(signInIntent, 9000);
                }
            });
        }
        else{
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            activity.startActivityForResult(signInIntent, 9000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == 9000){
            GoogleSignInResult signResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d("MiGameSDK","GoogleLogin call onActivityResult -->"+signResult.getStatus().getStatusCode());
            if(!signResult.isSuccess()){
                // Failure codes are mapped as follows: 8 reports "google service can not be used"
                // and shows a toast, 12501 is reported as cancel with 510013, and any other code
                // is reported as 510012 "failed".
                if(signResult.getStatus().getStatusCode() == 8){
                    if(userListener != null){
                        userListener.onLoginUserFinished(1,
                                510012,null,"google service can not be used");
                    }
                    Toast.makeText(context, ResourceHelper.getString(context,"migame_text_google_account_internal_error"), Toast.LENGTH_SHORT).show();
                }
                else if (signResult.getStatus().getStatusCode() == 12501){
                    if(userListener != null){
                        userListener.onLoginUserFinished(1,
                                510013,null,"cancel");
                    }
                }
                else{
                    if(userListener != null){
                        userListener.onLoginUserFinished(1,
                                510012,null,"failed");
                    }
                }
            }
            else{
                GoogleSignInAccount acct = signResult.getSignInAccount();
                Log.d("MiGameSDK","GoogleLogin call onActivityResult and data -->"+
                                        signResult.getSignInAccount().getDisplayName() );

                // If the account is null, the listener is never called.
                if (acct != null) {
                    JSONObject userInfo = new JSONObject();
                    try {
                        userInfo.put("uid",acct.getId() );
                        // The session is the ID token requested in init.
                        userInfo.put("session", acct.getIdToken());
                        userInfo.put("extension", new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(userListener != null){
                        userListener.onLoginUserFinished(1,
                                510011,userInfo,"success");
                    }
                }

            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only logs; login does not wait for this callback.
        Log.d("MiGameSDK","谷歌账号服务链接结果-->"+bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {

        Log.d("MiGameSDK","谷歌账号服务链接挂起-->"+cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d("MiGameSDK","初始化:谷歌链接失败，请检查谷歌账号服务");
        // Only error code 5 shows a toast; every other failure is just logged.
        if(connectionResult.getErrorCode() == 5){
            Toast.makeText(context,ResourceHelper.getString(context,"migame_text_google_account_invalid_error"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Disconnects only when the client is connected or connecting.
        if(mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())){
            mGoogleApiClient.disconnect();
        }
    }
}
