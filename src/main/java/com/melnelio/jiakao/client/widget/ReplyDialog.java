package com.melnelio.jiakao.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melnelio.jiakao.client.R;

/**
 * 写评论的对话框：一个输入框和一个发表按钮
 */
public class ReplyDialog extends Dialog {
    private EditText mEtContent;

    public ReplyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_reply);
        mEtContent = (EditText) findViewById(R.id.reply_content);
    }

    public ReplyDialog setHintText(String hint) {
        mEtContent.setHint(hint);
        return this;
    }

    public ReplyDialog setOnBtnCommitClickListener(View.OnClickListener listener) {
        findViewById(R.id.reply_commit).setOnClickListener(listener);
        return this;
    }

    public String getContent() {
        return mEtContent.getText().toString();
    }
}
