package com.melnelio.jiakao.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.fragment.KeMu1Fragment;
import com.melnelio.jiakao.client.fragment.KeMu2Fragment;
import com.melnelio.jiakao.client.fragment.KeMu3Fragment;
import com.melnelio.jiakao.client.fragment.KeMu4Fragment;
import com.melnelio.jiakao.client.fragment.MeFragment;

/**
 * 主界面：底部五个标签切换 科目一 至 科目四 和 我
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private Fragment[] mFragments = {new KeMu1Fragment(), new KeMu2Fragment(), new KeMu3Fragment(),
            new KeMu4Fragment(), new MeFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_kemu1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, mFragments[index]).commit();
    }
}
