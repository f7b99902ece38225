package com.melnelio.app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnelio.jiakao.client.entity.NetMessage;
import com.melnelio.jiakao.client.net.HttpClient;
import com.melnelio.jiakao.client.net.RequestCallback;
import com.melnelio.jiakao.client.net.Urls;

import java.lang.reflect.Type;

/**
 * 管理本机的账号：资料和登录状态保存在 SharedPreferences 中
 */
public class AccountManager {
    private static final AccountManager manager = new AccountManager();
    private final Gson gson = new Gson();
    Context mContext;
    private SharedPreferences mPrefs;
    private Account mAccount;

    public static AccountManager getManager() {
        return manager;
    }

    /**
     * 由 Application 在启动时调用；第一次启动时建立本地的游客资料
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
        mAccount = load("account", Account.class);
        if (mAccount == null) {
            mAccount = new Account();
            mAccount.setName("游客");
            mAccount.setSigNature("");
            mAccount.setCarType("c1");
            save("account", mAccount);
        }
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * @return 用户是否在这台设备上登录过
     */
    public boolean isLogined() {
        return mPrefs.getBoolean("logined", false);
    }

    /**
     * @return 服务器上是否有这个账号（有服务器编号和令牌）
     */
    public boolean isInited() {
        return mAccount.getId() != null && TokenManger.getManager().getToken() != null;
    }

    public void setName(String name) {
        mAccount.setName(name);
        save("account", mAccount);
    }

    public void setSigNature(String sigNature) {
        mAccount.setSigNature(sigNature);
        save("account", mAccount);
    }

    public void setGender(String gender) {
        mAccount.setGender(gender);
        save("account", mAccount);
    }

    /**
     * 游客登录：服务器上还没有这个账号时注册一个游客，否则登录；成功向 handler 发 3，失败发 4
     */
    public void login(Context context, final Handler handler) {
        String url = mAccount.getId() == null ? Urls.ACCOUNT_REGISTER : Urls.ACCOUNT_LOGIN;
        Type type = new TypeToken<NetMessage<Token>>() {
        }.getType();
        HttpClient.getInstance().post(url, mAccount, type, new RequestCallback<Token>() {
            @Override
            public void onRequestSuccess(NetMessage<Token> result) {
                if (result.isSuccess()) {
                    mAccount.setId(result.getContent().getAccountId());
                    save("account", mAccount);
                    TokenManger.getManager().setToken(result.getContent());
                    mPrefs.edit().putBoolean("logined", true).apply();
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                handler.sendEmptyMessage(4);
            }
        });
    }

    <T> T load(String key, Class<T> type) {
        return gson.fromJson(mPrefs.getString(key, null), type);
    }

    void save(String key, Object value) {
        mPrefs.edit().putString(key, gson.toJson(value)).apply();
    }
}
