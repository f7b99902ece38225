/*
 * Inflates the fragment_kemu2 layout as this fragment's view, with no listeners, fields or state;
 * the empty public constructor lets the framework recreate the fragment.
 */
package com.melnelio.jiakao.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelio.jiakao.client.R;

public class KeMu2Fragment extends BaseFragment {


    public KeMu2Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kemu2, container, false);
    }

}
