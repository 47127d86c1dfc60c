/*
 * Maps a course to one row of the course table through ORMLite annotations. The id is the primary
 * key, so saving a course whose id is already stored updates that row.
 */
package com.veltaren.android.dao.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "course")
public class Course {
    /**
     * Used both as the column name and in update queries, so the two stay the same.
     */
    public static final String IS_MY_COURSE = "isMyCourse";

    @DatabaseField(id = true)
    private Long id;
    @DatabaseField
    private String title;
    @DatabaseField(columnName = IS_MY_COURSE)
    private boolean isMyCourse;
    @DatabaseField
    private int sortOrder;
    @DatabaseField
    private String localPriceCurrencyCode;
    @DatabaseField
    private Long localPriceAmountMicros;

    public Long getId() {
        return id;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }
}
