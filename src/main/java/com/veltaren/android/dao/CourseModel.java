/*
 * Wraps an ORMLite DAO for the course table, keyed by course id. The constructor opens a database
 * helper and throws IllegalStateException if the DAO cannot be created; the other methods pass
 * SQLException up. Saving through saveMyCourse sets the my-course flag, and clearMyCoursesExcept
 * clears it on all other rows. Through callInTransaction, callers can group these steps so that
 * they commit or roll back together.
 */
package com.veltaren.android.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.veltaren.android.dao.model.Course;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/** Reads and writes courses in the local database. */
public class CourseModel {
    private final DatabaseHelper helper;
    private final Dao<Course, Long> dao;

    public CourseModel(Context context) {
        helper = new DatabaseHelper(context);
        try {
            dao = helper.getDao(Course.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Course load(long id) throws SQLException {
        return dao.queryForId(id);
    }

    public void save(Course course) throws SQLException {
        // Inserts a row when none has this id, and otherwise overwrites every column of that row.
        dao.createOrUpdate(course);
    }

    public void saveMyCourse(Course course) throws SQLException {
        course.setIsMyCourse(true);
        save(course);
    }

    public void saveMyCourses(List<Course> courses) throws SQLException {
        for (Course course : courses) {
            saveMyCourse(course);
        }
    }

    /** Clears the my-course flag of every stored course whose id is not in the given ids. */
    public void clearMyCoursesExcept(Collection<Long> ids) throws SQLException {
        UpdateBuilder<Course, Long> update = dao.updateBuilder();
        // Given ids 3 and 7, a stored course with id 5 gets isMyCourse false, while courses 3 and
        // 7 are left as they are.
        update.updateColumnValue(Course.IS_MY_COURSE, false).where().notIn("id", ids);
        update.update();
    }

    public <T> T callInTransaction(Callable<T> block) throws SQLException {
        return TransactionManager.callInTransaction(helper.getConnectionSource(), block);
    }
}
