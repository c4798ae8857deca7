package com.melbevio.fawn_health.model;

/**
 * 话题分类. Java because callers use setSelect().
 */
public class TopicCateModel {
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
