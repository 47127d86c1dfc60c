/*
 * Click listener for a PDF lecture fragment. When the saved lecture orientation preference is
 * landscape and the action bar background is GONE, it asks the fragment to show its landscape
 * lecture title.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfLectureClickListener implements View.OnClickListener {

	final PDFLectureFragment fragment;

	public PdfLectureClickListener(PDFLectureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Portrait is the default, so a missing preference never shows the title.
		if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.getNoticedWithCustom.user.lecture_orientation",
				Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
			if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
				fragment.showLandscapeLectureTitle();
			}
		}
	}

}
