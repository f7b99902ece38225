/*
 * Base for fragments that open ExerciseActivity: each helper puts the given paper, and optionally
 * a chapter, into a Bundle as Serializable extras and starts the activity.
 */
package com.melnelio.jiakao.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melnelio.jiakao.client.activity.ExerciseActivity;
import com.melnelio.jiakao.client.entity.ExamChapter;
import com.melnelio.jiakao.client.entity.ExamPaper;

public class BaseFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The paper is sent under the key "paper".
     */
    protected void startExercise(ExamPaper paper){
        Intent intent = new Intent(getContext(), ExerciseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("paper", paper);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Adds the chapter under "chapter" in the same Bundle as the paper.
     */
    protected void startExercise(ExamPaper paper, ExamChapter chapter){
        Intent intent = new Intent(getContext(), ExerciseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chapter", chapter);
        bundle.putSerializable("paper", paper);
        intent.putExtras(bundle);
        startActivity(intent);
    }


}
