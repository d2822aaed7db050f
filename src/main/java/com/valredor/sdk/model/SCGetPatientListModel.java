/*
 * Query conditions for a paged patient list: page number and page size, a person id and
 * organisation code, a search key, nested tag id groups, and blood pressure and glucose filters,
 * each with a getter and a setter.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 获取患者列表的查询条件
 */
public class SCGetPatientListModel extends SCBaseModel {

    /**
     * page and count are ints that start at 0, so a query built without setPage or setCount
     * carries 0 for both.
     */
    private int page;
    private int count;
    private String personId;
    private String comcode;
    private String searchKey;
    /**
     * The outer list holds groups and each inner list holds tag id Strings; this class neither
     * combines nor flattens them.
     */
    private List<List<String>> tabIdList;
    private List<String> pressurSearch;
    private List<String> glucoseSearch;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getComcode() {
        return comcode;
    }

    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public List<List<String>> getTabIdList() {
        return tabIdList;
    }

    /**
     * The setters store the caller's list reference, so later changes to that list also show up in
     * this query.
     */
    public void setTabIdList(List<List<String>> tabIdList) {
        this.tabIdList = tabIdList;
    }

    public List<String> getPressurSearch() {
        return pressurSearch;
    }

    public void setPressurSearch(List<String> pressurSearch) {
        this.pressurSearch = pressurSearch;
    }

    public List<String> getGlucoseSearch() {
        return glucoseSearch;
    }

    public void setGlucoseSearch(List<String> glucoseSearch) {
        this.glucoseSearch = glucoseSearch;
    }
}
