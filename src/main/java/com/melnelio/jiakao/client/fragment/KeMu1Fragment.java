/*
 * Subject 1 (keMu 1) home screen: each practice button builds an ExamPaper for subject 1 with the
 * account's car type and a mode, then calls BaseFragment.startExercise. The four chapter entries
 * also pass an ExamChapter with ids 1 to 4, in sequential mode. A test button clears cached
 * question data through QuestionManager and QuestionBuffer. When a result with code 3 reports a
 * successful login, the test button is rebound to send a token test request and log the returned
 * account id.
 */
package com.melnelio.jiakao.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.melnelio.app.account.Account;
import com.melnelio.app.account.AccountManager;
import com.melnelio.app.account.Token;
import com.melnelio.app.account.TokenManger;
import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.entity.ExamChapter;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.NetMessage;
import com.melnelio.jiakao.client.net.HttpClient;
import com.melnelio.jiakao.client.net.QuestionBuffer;
import com.melnelio.jiakao.client.net.QuestionManager;
import com.melnelio.jiakao.client.net.RequestCallback;
import com.melnelio.jiakao.client.net.Urls;

import java.lang.reflect.Type;

public class KeMu1Fragment extends BaseFragment {

    private static final String TAG = "KE_MU_1_F";
    View serialLianXiButton;
    View randomLianXiButton;
    View examLianXiButton;
    View failsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kemu1, container, false);
        initButtons(view);
        return view;

    }

    private void initButtons(View view) {
        serialLianXiButton = view.findViewById(R.id.serial_lianxi);
        randomLianXiButton = view.findViewById(R.id.random_lianxi);
        examLianXiButton = view.findViewById(R.id.exam_lianxi);
        failsButton = view.findViewById(R.id.fail);

        // The Account object is fetched once, when the buttons are bound; each click reads its car
        // type at the time of that click.
        final Account account = AccountManager.getManager().getAccount();

        serialLianXiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first constructor argument, 1, is the subject number.
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper);
            }
        });

        randomLianXiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXCERCISE_RANDOM_MODE);
                startExercise(paper);
            }
        });

        examLianXiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXAM_MODE);
                startExercise(paper);
            }
        });

        failsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.FAILS_MODE);
                startExercise(paper);
            }
        });

        //初始化章节练习
        View chapter1 = view.findViewById(R.id.chapter_1);
        chapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every chapter entry uses sequential mode; only the chapter id differs, and
                // startExercise sends it together with the paper.
                ExamChapter chapter = new ExamChapter();
                chapter.setId(1);
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter2 = view.findViewById(R.id.chapter_2);
        chapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter = new ExamChapter();
                chapter.setId(2);
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter3 = view.findViewById(R.id.chapter_3);
        chapter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter = new ExamChapter();
                chapter.setId(3);
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter4 = view.findViewById(R.id.chapter_4);
        chapter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter = new ExamChapter();
                chapter.setId(4);
                ExamPaper paper = new ExamPaper(1, account.getCarType(), ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });

        View testButton = view.findViewById(R.id.test);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both objects are built with an empty ExamPaper and a new Handler and are used
                // here only to call clearCache.
                QuestionManager questionManager = new QuestionManager(new ExamPaper(),new Handler(),getContext());
                questionManager.clearCache();

                QuestionBuffer buffer = new QuestionBuffer(new ExamPaper(),new Handler(),getContext());
                buffer.clearCache();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, so any returning activity that
        // reports code 3 lands here.
        switch (resultCode) {
            case 3:
                // A missing "login" extra is treated as a failed login.
                boolean bSuccess = data.getBooleanExtra("login", false);
                if (bSuccess) {
                    View testButton = getView().findViewById(R.id.test);
                    // Replaces the test button's cache-clearing listener with the token test.
                    testButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HttpClient httpClient = HttpClient.getInstance();
                            // The stored token is sent with the request to the token test URL.
                            Token token = TokenManger.getManager().getToken();

                            // The anonymous TypeToken subclass captures the full generic type
                            // NetMessage<Account> at runtime, which a plain class literal cannot.
                            Type type = new TypeToken<NetMessage<Account>>() {
                            }.getType();
                            httpClient.get(Urls.TOKEN_TEST
                                    , token, type, new RequestCallback<Account>() {

                                        @Override
                                        public void onRequestSuccess(NetMessage<Account> message) {
                                            // On success, the returned account's id is logged.
                                            Log.d(TAG, message.getContent().getId());
                                        }

                                        @Override
                                        public void onRequestFailure(Exception e) {
                                            String msg = e.getMessage();
                                            // The null check keeps an exception that has no
                                            // message from reaching Log.d.
                                            if (msg != null) {
                                                Log.d(TAG, e.getMessage());
                                            }
                                        }
                                    });
                        }
                    });
                }
                break;

        }

        // The superclass still receives every result after the switch.
        super.onActivityResult(requestCode, resultCode,data);
    }
}
