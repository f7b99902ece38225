package com.melnelio.jiakao.client.activity;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * @return 显示一条消息的对话框，带一个确定按钮
     */
    public AlertDialog getShowMessageDisalog(String message) {
        return new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
    }
}
