/*
 * Builds the subject-4 menu: onCreateView inflates fragment_kemu4 and then initButtons binds four
 * mode buttons and seven chapter buttons to click handlers. Each handler builds a new ExamPaper
 * for subject 4 with the account's car type and a mode, then passes it to startExercise. Chapter
 * handlers also pass an ExamChapter. The Account is read once when the view is built and is shared
 * by every handler.
 */
package com.melnelio.jiakao.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelio.app.account.Account;
import com.melnelio.app.account.AccountManager;
import com.melnelio.jiakao.client.R;
import com.melnelio.jiakao.client.entity.ExamChapter;
import com.melnelio.jiakao.client.entity.ExamPaper;

public class KeMu4Fragment extends BaseFragment {


    /**
     * Kept as fields only so initButtons can attach listeners to them; they are looked up again
     * each time onCreateView builds a new view.
     */
    View serialLianXiButton;
    View randomLianXiButton;
    View examLianXiButton;
    View failsButton;

    public KeMu4Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_kemu4, container, false);
        // Must run after inflation, because initButtons finds every button by id inside this
        // freshly inflated view.
        initButtons(view);
        return view;
    }


    private void initButtons(View view) {
        serialLianXiButton=view.findViewById(R.id.serial_lianxi);
        randomLianXiButton=view.findViewById(R.id.random_lianxi);
        examLianXiButton=view.findViewById(R.id.exam_lianxi);
        failsButton=view.findViewById(R.id.fail);

        // Fetched once and captured by every listener below, so each click reads getCarType from
        // this same Account object rather than asking AccountManager again.
        final Account account=AccountManager.getManager().getAccount();

        // ExamPaper arguments: subject, car type, exercise mode
        serialLianXiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sequence mode over the whole subject; the random, exam and fails buttons below
                // differ from this one only in the mode constant.
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper);
            }
        });
        randomLianXiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_RANDOM_MODE);
                startExercise(paper);
            }
        });
        examLianXiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXAM_MODE);
                startExercise(paper);
            }
        });
        failsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.FAILS_MODE);
                startExercise(paper);
            }
        });



        // Chapter buttons 1 to 7 map in order to chapter ids 5 to 11, for example chapter_3 gives
        // id 7. Each uses sequence mode and the two-argument startExercise, so every block pairs
        // one layout id with one chapter id.
        View chapter1=view.findViewById(R.id.chapter_1);
        chapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is set on this chapter before it is passed along; no other
                // ExamChapter field is filled.
                ExamChapter chapter=new ExamChapter();
                chapter.setId(5);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter2=view.findViewById(R.id.chapter_2);
        chapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter=new ExamChapter();
                chapter.setId(6);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter3=view.findViewById(R.id.chapter_3);
        chapter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter=new ExamChapter();
                chapter.setId(7);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter4=view.findViewById(R.id.chapter_4);
        chapter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter=new ExamChapter();
                chapter.setId(8);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter5=view.findViewById(R.id.chapter_5);
        chapter5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter=new ExamChapter();
                chapter.setId(9);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter6=view.findViewById(R.id.chapter_6);
        chapter6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter=new ExamChapter();
                chapter.setId(10);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });
        View chapter7=view.findViewById(R.id.chapter_7);
        chapter7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamChapter chapter=new ExamChapter();
                chapter.setId(11);
                ExamPaper paper=new ExamPaper(4,account.getCarType(),ExamPaper.EXCERCISE_SEQUENCE_MODE);
                startExercise(paper,chapter);
            }
        });

    }
}
