package com.melnelio.jiakao.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.entity.ExamChapter;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.fragment.ExerciseFragment;
import com.melnelio.jiakao.client.fragment.NoFailQuestionFragment;
import com.melnelio.jiakao.client.net.QuestionManager;
import com.melnelio.util.ToastManage;

import java.util.List;

/**
 * 练习界面：取得试卷的题号后一题一题地展示，上一题、下一题在试卷中移动
 */
public class ExerciseActivity extends BaseActivity {

    private ExerciseFragment mExerciseFragment = new ExerciseFragment();
    private QuestionManager mQuestionManager;
    private List<Integer> mQuestionIds;
    private int mIndex = 0;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ExamPaper paper = (ExamPaper) msg.getData().getSerializable("examPaper");
                    mQuestionIds = paper.getQuestionIds();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.exercise_container, mExerciseFragment).commitNow();
                    showQuestion(0);
                    break;
                case 2:
                    ToastManage.showShort(ExerciseActivity.this, "加载题目失败");
                    break;
                case 3:
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.exercise_container, new NoFailQuestionFragment()).commitNow();
                    break;
                case 4:
                    ExaminationQuestion question = (ExaminationQuestion) msg.getData().getSerializable("question");
                    if (question.getQuestionId() == mQuestionIds.get(mIndex)) {
                        mExerciseFragment.setQuestion(question);
                    }
                    break;
                case 5:
                    ToastManage.showShort(ExerciseActivity.this, "加载第" + (mIndex + 1) + "题失败");
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        ExamPaper paper = (ExamPaper) getIntent().getSerializableExtra("paper");
        ExamChapter chapter = (ExamChapter) getIntent().getSerializableExtra("chapter");

        mQuestionManager = new QuestionManager(paper, mHandler, this);
        mExerciseFragment.addListenr(mQuestionManager);
        mQuestionManager.getAllQuestionIds(chapter);

        findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion(mIndex - 1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion(mIndex + 1);
            }
        });
    }

    private void showQuestion(int index) {
        if (mQuestionIds == null || index < 0 || index >= mQuestionIds.size()) {
            return;
        }
        mIndex = index;
        setTitle((index + 1) + "/" + mQuestionIds.size());
        mQuestionManager.getQuestion(index, mQuestionIds.get(index));
    }
}
