/*
 * Shows and edits the current account's profile. onCreateView loads the Account, then viewInit
 * fills the name, gender and signature rows and registers this fragment as their click listener.
 * Name and signature edits open separate activities for a result and are applied in
 * onActivityResult, while gender is picked in a single-choice dialog. Each change is written both
 * to the row's right-hand text and to AccountManager.
 */
package com.melnelio.jiakao.client.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnelio.app.account.Account;
import com.melnelio.app.account.AccountManager;
import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.activity.me.ChangeNameActivity;
import com.melnelio.jiakao.client.activity.me.ChangeSignatureActivity;
import com.lqr.optionitemview.OptionItemView;

/**
 * A simple {@link Fragment} subclass.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MeFragement";
    private LinearLayout mLlHeader;
    private ImageView mIvHeader;
    private OptionItemView mOivName;
    private OptionItemView mOivGender;
    private OptionItemView mOivSignature;
    Account account;

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Has to be assigned before viewInit runs, since viewInit reads name, signature and gender
        // from it.
        account = AccountManager.getManager().getAccount();
        viewInit(view);
        return view;
    }

    private void viewInit(View parentView) {
        mLlHeader = (LinearLayout) parentView.findViewById(R.id.llHeader);
        mIvHeader = (ImageView) parentView.findViewById(R.id.ivHeader);
        mOivName = (OptionItemView) parentView.findViewById(R.id.oivName);
        mOivGender = (OptionItemView) parentView.findViewById(R.id.oivGender);
        mOivSignature= (OptionItemView) parentView.findViewById(R.id.oivSignature);

        // The header layout and image also get this listener, but onClick has no case for their
        // ids, so taps on them fall to default and do nothing.
        mLlHeader.setOnClickListener(this);
        mIvHeader.setOnClickListener(this);
        mOivName.setOnClickListener(this);
        mOivGender.setOnClickListener(this);
        mOivSignature.setOnClickListener(this);

        mOivName.setRightText(account.getName());
        mOivSignature.setRightText(account.getSigNature());
        mOivGender.setRightText(account.getGender());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oivName:
                //修改姓名
                Intent nameIntent = new Intent(getContext(), ChangeNameActivity.class);
                // The current name travels in the "name" extra with request code 1; the reply is
                // matched on its result code in onActivityResult.
                nameIntent.putExtra("name",account.getName());
                startActivityForResult(nameIntent, 1);
                break;
            case R.id.oivGender:
                //修改性别
                showGenderDialog();
                break;
            case R.id.oivSignature:
                //修改个性签名
                Intent signatureIntent=new Intent(getContext(), ChangeSignatureActivity.class);
                signatureIntent.putExtra("signature",account.getSigNature());
                startActivityForResult(signatureIntent,2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, so the edit activities must return result code
        // 1 with a "name" extra or 2 with a "signature" extra. Any other code, including a cancel,
        // leaves the rows and AccountManager unchanged.
        switch (resultCode) {
            case 1:
                String name = data.getStringExtra("name");
                Log.d(TAG, name);
                mOivName.setRightText(name);
                AccountManager.getManager().setName(name);
                break;
            case 2:
                String signature=data.getStringExtra("signature");
                Log.d(TAG, signature);
                mOivSignature.setRightText(signature);
                AccountManager.getManager().setSigNature(signature);
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showGenderDialog() {
        // The stored index preselects the matching entry of R.array.genders when the dialog opens.
        int genderIndex = account.getGenderIndex();
        new AlertDialog.Builder(getContext())
                .setIcon(R.mipmap.gender_titile)
                .setTitle("性别")
                .setSingleChoiceItems(R.array.genders, genderIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an entry applies it at once: the string at position which is
                        // shown in the row and saved to AccountManager, so the confirm button only
                        // closes the dialog.
                        String genderStr=getResources().getStringArray(R.array.genders)[which];
                        mOivGender.setRightText(genderStr);
                        AccountManager.getManager().setGender(genderStr);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }
}
