/*
 * Screen for editing a nickname: it shows the name it was given and, on confirm, returns the
 * edited text to the caller as an activity result, refusing blank input.
 */
package com.melnelio.jiakao.client.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.activity.BaseActivity;

public class ChangeNameActivity extends BaseActivity {

    /**
     * Name taken from the starting Intent's "name" extra; onCreate reads its length, so the caller
     * has to supply that extra.
     */
    private String mName;
    EditText mEtName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName = this.getIntent().getStringExtra("name");
        setContentView(R.layout.activity_change_name);
        getSupportActionBar().setTitle(getResources().getString(R.string.chang_name_titile));
        mEtName = (EditText) findViewById(R.id.etName);
        mEtName.setText(mName);
        // Puts the cursor after the last character so the user can keep typing or delete from the
        // end.
        mEtName.setSelection(mName.length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.change_ok) {
            String name = mEtName.getText().toString();
            // Text made only of spaces counts as empty, yet an accepted name is returned
            // untrimmed, e.g. " Tom " comes back with its spaces.
            if (TextUtils.isEmpty(name.trim())) {
                getShowMessageDisalog("没有输入昵称，请重新填写").show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                // The caller receives result code 1 with the name under "name"; the confirm item
                // consumes the event whether or not the name was accepted.
                this.setResult(1, intent);
                this.finish();
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
