/*
 * Runs ChannelManager.connect on a background thread and turns the result code it reports into a
 * toast and a success flag. The callback's onResult goes through handleResult, which sets
 * loginResult only for the two success codes. onPostExecute then passes that flag to the
 * OnLoginResult listener, and onCancelled notifies the same listener. The listener must be set
 * before the task ends, because both paths call it without a null check.
 */
package com.bradenia.erouter.loadModules.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bradenia.erouter.WelcomeActivity;
import com.bradenia.erouter.channel.core.Account;
import com.bradenia.erouter.channel.core.ChannelManager;

public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    private Activity ctx;
    private boolean isCanceled = false;
    /**
     * Only handleResult sets this. onPostExecute reports whatever value it holds at that point,
     * and it stays false if no success code has arrived.
     */
    private boolean loginResult = false;
    private OnLoginResult onLoginResult;
    private Account account;

    public LoginTask(Activity ctx, Account account) {
        this.ctx = ctx;
        this.account = account;
    }

    public void setOnLoginResult(OnLoginResult onLoginResult) {
        this.onLoginResult = onLoginResult;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ChannelManager.connect(ctx, account, new ChannelManager.Callback() {
                @Override
                public void onProgress(int currentProgress) {
                }

                @Override
                public void onResult(int result) {
                    handleResult(result);
                }

            });
        } catch (Exception e) {
            // Exceptions from connect are only printed, so loginResult stays false.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        onLoginResult.OnPostResult(loginResult);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        onLoginResult.OnCancled();
    }

    private void handleResult(int result) {
        switch (result) {
            case ChannelManager.Callback.SUCCESS_LAN:
                // A LAN login first sends the stty -echo shell command over the channel, which
                // turns off input echo on that terminal.
                ChannelManager.getChannel().sendMsg("stty -echo");
                promptMessage(LoginCfg.LOGIN_SUCCESS_LAN);
                loginResult = true;
                break;
            case ChannelManager.Callback.SUCCESS_CLOUND:
                promptMessage(LoginCfg.LOGIN_SUCCESS_CLOUND);
                loginResult = true;
                break;
            case ChannelManager.Callback.BAD_NETWORK:
                promptMessage(LoginCfg.LOGIN_BAD_NETWORK);
                break;
            case ChannelManager.Callback.ACCOUNT_UNANTHENTICATED:
                promptMessage(LoginCfg.LOGIN_ACCOUNT_UNANTHENTICATED);
                break;

            case ChannelManager.Callback.TIMEOUT:
                promptMessage(LoginCfg.LOGIN_TIMEOUT);
                break;
            case ChannelManager.Callback.GATEWAY_OFFLINE:
                promptMessage(LoginCfg.LOGIN_GATEWAY_OFFLINE);
                break;
            // QUIT shows nothing and leaves loginResult false. Any code not listed shows a generic
            // error toast.
            case ChannelManager.Callback.QUIT:
                break;
            default:
                promptMessage("未知异常");
        }

    }

    private void promptMessage(String message) {
        // Posts to the main looper so the toast shows on the UI thread, whichever thread delivers
        // the result.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    private void closeActivity() {
        Intent intent = new Intent(ctx.getApplicationContext(), WelcomeActivity.class);
        intent.putExtra("isNormal", false);
        ctx.startActivity(intent);
        ctx.finish();

    }

    /**
     * Gets the final flag through OnPostResult, or OnCancled when the task is cancelled.
     */
    public interface OnLoginResult {
        public void OnPostResult(boolean result);

        public void OnCancled();
    }
}
