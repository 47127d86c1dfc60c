package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Saves the whole list of my courses; stored courses that are not in it are no longer mine.
 */
public class FinalCoursesSaveBlock implements Callable<Void> {
	final UpdateMyCourses job;
	final List<Course> courses;

	public FinalCoursesSaveBlock(UpdateMyCourses job, List<Course> courses) {
		this.job = job;
		this.courses = courses;
	}

	@Override
	public Void call() throws Exception {
		// The list is saved first; then every stored course whose id is not in it loses the
		// my-course flag.
		job.courseModel.saveMyCourses(courses);
		List<Long> ids = new ArrayList<>();
		for (Course course : courses) {
			ids.add(course.getId());
		}
		job.courseModel.clearMyCoursesExcept(ids);
		return null;
	}
}
