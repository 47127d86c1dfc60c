/*
 * Click listener for a video lecture fragment. In landscape, per the saved orientation preference,
 * it shows the landscape title if the action bar background is GONE. It then shows the fragment's
 * controller.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

public class VideoLectureClickListener implements View.OnClickListener {

	final VideoLectureFragment fragment;

	public VideoLectureClickListener(VideoLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.getNoticedWithCustom.user.lecture_orientation",
				Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
			if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
				fragment.showLandscapeLectureTitle();
			}
		}

		// This runs regardless of orientation, and a null controller is skipped.
		if (fragment.controller != null) {
			fragment.controller.show();
		}
	}
}
