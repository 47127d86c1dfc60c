/*
 * Shows a mashup lecture in the video layout, whose content must be a VideoView because the base
 * class casts it. Playback controls are attached first and kept in the public field, and then
 * clicks on the video go to a listener given this fragment.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.veltaren.android.R;

import unnamed.VideoMashupLectureClickListener;

public class VideoMashupLectureFragment extends LectureFragment {
    public MediaController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLecture(inflater, container, R.layout.lecture_video);
        controller = attachController();
        content.setOnClickListener(new VideoMashupLectureClickListener(this));
        return view;
    }
}
