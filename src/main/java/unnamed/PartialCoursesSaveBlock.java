package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves the first pages of my courses while later pages are still to come.
 */
public class PartialCoursesSaveBlock implements Callable<Void> {
	final UpdateMyCourses job;
	final List<Course> courses;

	public PartialCoursesSaveBlock(UpdateMyCourses job, List<Course> courses) {
		this.job = job;
		this.courses = courses;
	}

	@Override
	public Void call() throws Exception {
		// Flags of stored courses missing from this list stay set until the final save.
		job.courseModel.saveMyCourses(courses);
		return null;
	}
}
