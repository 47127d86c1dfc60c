/*
 * Shows a lecture in the shared lecture layout, with the base class setting up the content and the
 * title bar. Touches on the content go to a touch listener that is given this fragment.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.R;

import unnamed.ArticleLectureTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLecture(inflater, container, R.layout.lecture);
        content.setOnTouchListener(new ArticleLectureTouchListener(this));
        return view;
    }
}
