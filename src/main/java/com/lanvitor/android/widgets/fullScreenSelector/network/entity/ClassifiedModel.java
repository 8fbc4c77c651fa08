/*
 * Pairs a section title with the rows filed under it; rows stays null until setRows is called.
 */
package com.lanvitor.android.widgets.fullScreenSelector.network.entity;

import java.util.List;

public class ClassifiedModel<T> {
    public String section;
    public List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public String getSection() {
        return section;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
