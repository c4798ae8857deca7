/*
 * Row type for the xUtils settings table: each row holds a key plus a string, an int and a boolean
 * column, and each save, update and delete helper makes a single DbManager call. Database failures
 * are caught and printed, and the helpers return false instead of throwing. Each update helper
 * writes only its own column.
 */
package com.base.model;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

/**
 * One stored setting: a key with a string, an int and a flag (DBHelper's put/get helpers).
 */
@Table(name = "BaseDataEntity")
public class BaseDataEntity {

    /**
     * autoGen lets the database assign the id; update and delete find the row by this id, so they
     * need an object whose id came from the database.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "key")
    private String key;

    @Column(name = "stringData")
    private String stringData;

    @Column(name = "intData")
    private int intData;

    @Column(name = "booleanData")
    private boolean booleanData;

    public BaseDataEntity() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getStringData() {
        return stringData;
    }

    public void putStringData(String stringData) {
        this.stringData = stringData;
    }

    public void putStringNullData() {
        this.stringData = null;
    }

    public int getIntData() {
        return intData;
    }

    public void putIntData(int intData) {
        this.intData = intData;
    }

    public boolean isBooleanData() {
        return booleanData;
    }

    public void putBooleanData(boolean booleanData) {
        this.booleanData = booleanData;
    }

    /**
     * Returns the DbManager's own result, and false on a DbException.
     */
    public boolean saveBindingId(DbManager dbManager) {
        try {
            return dbManager.saveBindingId(this);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateStringData(DbManager dbManager) {
        return update(dbManager, "stringData");
    }

    public boolean updateIntData(DbManager dbManager) {
        return update(dbManager, "intData");
    }

    public boolean updateBooleanData(DbManager dbManager) {
        return update(dbManager, "booleanData");
    }

    public boolean deleteData(DbManager dbManager) {
        try {
            dbManager.delete(this);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the named column is written, so, for example, updateIntData leaves the stored
     * stringData as it was even when this object holds another value.
     */
    private boolean update(DbManager dbManager, String column) {
        try {
            dbManager.update(this, column);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
