package com.melnelio.jiakao.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melnelio.app.account.AccountManager;
import com.melnelio.jiakao.client.R;
import com.melnelio.util.ToastManage;

/**
 * 登录界面：游客登录成功后带着 login=true 返回（resultCode 3）
 */
public class LoginActivity extends BaseActivity {

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 3) {
                Intent intent = new Intent();
                intent.putExtra("login", true);
                setResult(3, intent);
                finish();
            } else {
                ToastManage.showShort(LoginActivity.this, "游客登录失败");
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.visitor_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getManager().login(LoginActivity.this, mHandler);
            }
        });
    }
}
