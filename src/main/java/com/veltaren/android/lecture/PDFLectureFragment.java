/*
 * Shows a lecture in the shared lecture layout, with the base class setting up the content and the
 * title bar. Clicks on the content go to a listener that is given this fragment.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.R;

import unnamed.PdfLectureClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLecture(inflater, container, R.layout.lecture);
        content.setOnClickListener(new PdfLectureClickListener(this));
        return view;
    }
}
