package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.veltaren.android.R;

/**
 * Base of the lecture screens: a content view under a bar with the lecture title. The current
 * orientation is stored, and in landscape the bar starts hidden until the content is tapped.
 */
public abstract class LectureFragment extends Fragment {
    public View mLectureActionBarBg;
    protected View content;

    protected View inflateLecture(LayoutInflater inflater, ViewGroup container, int layout) {
        View view = inflater.inflate(layout, container, false);
        // Both views must exist in the layout; otherwise the setVisibility call below throws
        // NullPointerException.
        content = view.findViewById(R.id.lecture_content);
        mLectureActionBarBg = view.findViewById(R.id.lecture_action_bar_bg);
        int orientation = getResources().getConfiguration().orientation;
        // Stored in the same "UserInfo" file that UdemyApplication uses.
        getUserSharedPreferences().edit()
                .putInt("com.veltaren.android.sa.getNoticedWithCustom.user.lecture_orientation", orientation).commit();
        // Landscape starts with the bar gone. showLandscapeLectureTitle brings it back.
        mLectureActionBarBg.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        return view;
    }

    /** Attaches playback controls to the content's video view. */
    protected MediaController attachController() {
        // Throws ClassCastException unless content is a VideoView, so only fragments using
        // lecture_video call this.
        VideoView video = (VideoView) content;
        MediaController controller = new MediaController(getActivity());
        controller.setMediaPlayer(video);
        // The controls are positioned against the video view.
        controller.setAnchorView(video);
        video.setMediaController(controller);
        return controller;
    }

    public SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
