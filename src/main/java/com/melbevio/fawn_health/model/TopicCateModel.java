/*
 * A topic category holding its name, a list of RecentHotTopicModel topics and a select flag.
 */
package com.melbevio.fawn_health.model;

import java.util.List;

/**
 * 话题分类: its name and topics.
 */
public class TopicCateModel {
    private String name;
    private List<RecentHotTopicModel> topicArr;
    /**
     * select is the only field with a setter. name and topicArr can only be read here.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public List<RecentHotTopicModel> getTopicArr() {
        return topicArr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
