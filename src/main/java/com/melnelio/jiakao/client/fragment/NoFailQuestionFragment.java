/*
 * Shows the fragment_load_no_fail_question layout unchanged; it keeps no state and relies on the
 * default constructor.
 */
package com.melnelio.jiakao.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelio.jiakao.client.R;

public class NoFailQuestionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_no_fail_question, container, false);
    }

}
