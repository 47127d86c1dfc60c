/*
 * Click listener for a video mashup lecture fragment. When the saved orientation preference is
 * landscape and the action bar background is GONE, it shows the landscape title. Every click then
 * shows the playback controller if it is not null.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoMashupLectureFragment;

public class VideoMashupLectureClickListener implements
		View.OnClickListener {

	final VideoMashupLectureFragment fragment;

	public VideoMashupLectureClickListener(
			VideoMashupLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.getUserSharedPreferences().getInt(
				"com.veltaren.android.sa.getNoticedWithCustom.user.lecture_orientation",
				Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
			if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
				fragment.showLandscapeLectureTitle();
			}
		}

		if (fragment.controller != null) {
			fragment.controller.show();
		}
	}

}
