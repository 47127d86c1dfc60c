/*
 * Opens the SQLite database file at schema version 1 and creates the course table from the Course
 * annotations when the file is first created. A failure to create the table is rethrown unchecked,
 * so the open fails.
 */
package com.veltaren.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.veltaren.android.dao.model.Course;

import java.sql.SQLException;

/** Opens the local database and creates the course table. */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        // The null is the cursor factory, so the default one is used.
        super(context, "veltaren.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Course.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
