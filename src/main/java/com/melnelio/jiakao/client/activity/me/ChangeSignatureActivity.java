package com.melnelio.jiakao.client.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.activity.BaseActivity;

public class ChangeSignatureActivity extends BaseActivity {

    EditText mEtSignature;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String signature = this.getIntent().getStringExtra("signature");
        setContentView(R.layout.activity_change_signature);
        getSupportActionBar().setTitle(getResources().getString(R.string.change_signature_title));
        mEtSignature = (EditText) findViewById(R.id.etSignature);
        mEtSignature.setText(signature);
        mEtSignature.setSelection(mEtSignature.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.change_ok) {
            Intent intent = new Intent();
            intent.putExtra("signature", mEtSignature.getText().toString());
            this.setResult(2, intent);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
