package com.melnelio.jiakao.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示一道题和它的选项；点选一个选项后标出对错、正确答案和解释，并通知每个监听器（每题一次）
 */
public class QuestionView extends LinearLayout {

    public interface OnAnswerSelectedListener {
        void onAnswerRight(ExaminationQuestion currentQuestion, int currentAnswer);

        void onAnswerNotRight(ExaminationQuestion currentQuestion, int currentAnswer);
    }

    private List<OnAnswerSelectedListener> mListeners = new ArrayList<>();
    private ExaminationQuestion mQuestion;
    private boolean mAnswered;

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(OnAnswerSelectedListener listener) {
        mListeners.add(listener);
    }

    public void setQuestion(ExaminationQuestion question) {
        mQuestion = question;
        mAnswered = false;
        ((TextView) findViewById(R.id.question)).setText(question.getQuestion());
        findViewById(R.id.explain).setVisibility(GONE);
        LinearLayout options = (LinearLayout) findViewById(R.id.options);
        options.removeAllViews();
        for (int i = 0; i < question.getOptions().size(); i++) {
            final int answer = i;
            TextView option = new TextView(getContext());
            option.setText((char) ('A' + i) + ". " + question.getOptions().get(i));
            option.setPadding(0, 24, 0, 24);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAnswer(answer);
                }
            });
            options.addView(option);
        }
    }

    private void selectAnswer(int answer) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        LinearLayout options = (LinearLayout) findViewById(R.id.options);
        options.getChildAt(answer).setBackgroundResource(R.color.wrong);
        options.getChildAt(mQuestion.getAnswer()).setBackgroundResource(R.color.right);
        TextView explain = (TextView) findViewById(R.id.explain);
        explain.setText("正确答案：" + (char) ('A' + mQuestion.getAnswer()) + "\n" + mQuestion.getExplain());
        explain.setVisibility(VISIBLE);
        for (OnAnswerSelectedListener listener : mListeners) {
            if (answer == mQuestion.getAnswer()) {
                listener.onAnswerRight(mQuestion, answer);
            } else {
                listener.onAnswerNotRight(mQuestion, answer);
            }
        }
    }
}
