/*
 * Holds bar-chart data: one list of category labels and a list of Series, each with a name, a
 * maxData value and its own list of data values. All values are Strings. Nothing here lines data
 * up with categories or derives maxData from data, so callers must compare lengths before pairing
 * values by position.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 统计管家：按月统计
 */
public class UserByMonth extends SCBaseModel {

    private List<String> categories;
    private List<Series> series3;

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<Series> getSeries3() {
        return series3;
    }

    public void setSeries3(List<Series> series3) {
        this.series3 = series3;
    }

    /**
     * 一组柱状图数据
     */
    public static class Series implements Serializable {

        /**
         * Fixed serialization version id for Series; changing it breaks reading Series objects
         * serialized earlier.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        private String maxData;
        private List<String> data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMaxData() {
            return maxData;
        }

        public void setMaxData(String maxData) {
            this.maxData = maxData;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
