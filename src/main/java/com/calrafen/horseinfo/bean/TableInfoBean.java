/*
 * Serializable holder for nine lists of TableBean tags, each a separate field with its own getter
 * and setter; each TableBean carries a name, an icon and a choice flag. The getters return the
 * stored lists themselves, so a change made through a returned list or one of its items, such as
 * setting choice, is seen by every holder of this object. Any list is null until its setter runs.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签数据模型,有月嫂,育婴师,母婴护理,新生儿护理四种数据
 */
@SuppressWarnings("serial")
public class TableInfoBean implements Serializable {

    private List<TableBean> baby_sitter_skills;//月嫂特点
    private List<TableBean> baby_age_scopes;//月嫂住宿
    private List<TableBean> service_month_scopes;//月嫂上岗时间
    private List<TableBean> yuersao_types;//月嫂服务方式
    private List<TableBean> yuesao_skills;//月嫂技能
    private List<TableBean> baby_sitter_types;//育婴师类型
    private List<TableBean> due_dates;//预产期
    private List<TableBean> work_hours;//工作时间
    private List<TableBean> baby_statuses;

    /**
     * The accessors do not follow field order, so look one up by name, not by position.
     */
    public List<TableBean> getBaby_statuses() {
        return baby_statuses;
    }

    public void setBaby_statuses(List<TableBean> baby_statuses) {
        this.baby_statuses = baby_statuses;
    }

    public List<TableBean> getYuesao_skills() {
        return yuesao_skills;
    }

    public void setYuesao_skills(List<TableBean> yuesao_skills) {
        this.yuesao_skills = yuesao_skills;
    }

    public List<TableBean> getWork_hours() {
        return work_hours;
    }

    public void setWork_hours(List<TableBean> work_hours) {
        this.work_hours = work_hours;
    }

    public List<TableBean> getDue_dates() {
        return due_dates;
    }

    public void setDue_dates(List<TableBean> due_dates) {
        this.due_dates = due_dates;
    }

    public List<TableBean> getBaby_age_scopes() {
        return baby_age_scopes;
    }

    public void setBaby_age_scopes(List<TableBean> baby_age_scopes) {
        this.baby_age_scopes = baby_age_scopes;
    }

    public List<TableBean> getYuersao_types() {
        return yuersao_types;
    }

    public void setYuersao_types(List<TableBean> yuersao_types) {
        this.yuersao_types = yuersao_types;
    }

    public List<TableBean> getService_month_scopes() {
        return service_month_scopes;
    }

    public void setService_month_scopes(List<TableBean> service_month_scopes) {
        this.service_month_scopes = service_month_scopes;
    }

    public List<TableBean> getBaby_sitter_types() {
        return baby_sitter_types;
    }

    public void setBaby_sitter_types(List<TableBean> baby_sitter_types) {
        this.baby_sitter_types = baby_sitter_types;
    }

    public List<TableBean> getBaby_sitter_skills() {
        return baby_sitter_skills;
    }

    public void setBaby_sitter_skills(List<TableBean> baby_sitter_skills) {
        this.baby_sitter_skills = baby_sitter_skills;
    }

    /**
     * Inner, non-static class: creating one needs an outer instance, e.g. outer.new TableBean(),
     * and serializing a TableBean also writes the enclosing TableInfoBean through its hidden outer
     * reference.
     */
    public class TableBean implements Serializable {

        private String name;// 名称; 例如 藏语
        private String icon;
        /**
         * Starts false for every new tag until setChoice is called.
         */
        private boolean choice;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

    }

}
