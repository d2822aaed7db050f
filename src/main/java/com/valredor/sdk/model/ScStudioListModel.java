/*
 * Holds one group of studios: a group name and position plus a list of ChildCompany entries. Each
 * ChildCompany describes one studio with its code, name, user count, three staff strings and its
 * own position. Both classes only store values through getters and setters, and nothing ties the
 * outer index to the inner ones.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 工作室列表（按机构分组）
 */
public class ScStudioListModel extends SCBaseModel {

    private String comCName;
    private int index;
    /**
     * The setter stores the caller's list as given and the getter returns that same list, so
     * changes made to it after setChildCompany show through; it stays null until set.
     */
    private List<ChildCompany> childCompany;

    public String getComCName() {
        return comCName;
    }

    public void setComCName(String comCName) {
        this.comCName = comCName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<ChildCompany> getChildCompany() {
        return childCompany;
    }

    public void setChildCompany(List<ChildCompany> childCompany) {
        this.childCompany = childCompany;
    }

    /**
     * 下属工作室
     */
    public static class ChildCompany implements Serializable {

        /**
         * Fixed version id for Java serialization; changing it stops ChildCompany objects
         * serialized earlier from being read back.
         */
        private static final long serialVersionUID = 1L;

        private String comCode;
        private String comCName;
        /**
         * Kept as an int that defaults to 0 when never set, unlike the String fields, which
         * default to null.
         */
        private int userNum;
        /**
         * Doctors, assistants and groupLeader are each held as one String; nothing here splits or
         * parses them.
         */
        private String doctors;
        private String assistants;
        private String groupLeader;
        private int index;

        public String getComCode() {
            return comCode;
        }

        public void setComCode(String comCode) {
            this.comCode = comCode;
        }

        public String getComCName() {
            return comCName;
        }

        public void setComCName(String comCName) {
            this.comCName = comCName;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public String getDoctors() {
            return doctors;
        }

        public void setDoctors(String doctors) {
            this.doctors = doctors;
        }

        public String getAssistants() {
            return assistants;
        }

        public void setAssistants(String assistants) {
            this.assistants = assistants;
        }

        public String getGroupLeader() {
            return groupLeader;
        }

        public void setGroupLeader(String groupLeader) {
            this.groupLeader = groupLeader;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
