/*
 * A drink reminder stored as one row of a local xUtils table.
 */
package com.melbevio.fawn_health.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 喝水提醒 (local db)
 */
@Table(name = "DrinkWarnModel")
public class DrinkWarnModel {
    /**
     * With autoGen set, the database assigns the id on insert, so a new reminder does not need to
     * set it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private int type;
    @Column(name = "warnTime")
    private String warnTime = "";
    @Column(name = "isOpen")
    private boolean isOpen;
    private boolean isEdit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
