/*
 * A health-record option with an id, a name, a check flag and a nested typeson list of the same
 * type, so options can form a tree.
 */
package com.melbevio.fawn_health.model;

import java.util.List;

/**
 * 健康档案选项 (病史等)
 */
public class TypeModel {
    private int id;
    private String name;
    /**
     * Defaults to null, so code that walks the tree has to stop at null as well as at an empty
     * list.
     */
    private List<TypeModel> typeson;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TypeModel> getTypeson() {
        return typeson;
    }

    public void setTypeson(List<TypeModel> typeson) {
        this.typeson = typeson;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
