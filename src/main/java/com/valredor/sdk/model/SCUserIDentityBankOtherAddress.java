/*
 * Holds a two-level location list for a bank: provinces, each with a name and a list of cities,
 * each city holding only a name.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 开户行所在地（省、市）
 */
public class SCUserIDentityBankOtherAddress extends SCBaseModel {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }

    /**
     * 省份
     */
    public static class Province implements Serializable {

        /**
         * Province and City implement Serializable themselves; Java serialization rejects an
         * object written under a different value with InvalidClassException, so this must stay
         * unchanged for earlier copies to read back.
         */
        private static final long serialVersionUID = 1L;

        private String provinceName;
        /**
         * Spelled citys, as is citysName in City; name-based mapping expects these exact keys.
         */
        private List<City> citys;

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }
    }

    /**
     * 城市
     */
    public static class City implements Serializable {

        private static final long serialVersionUID = 1L;

        private String citysName;

        public String getCitysName() {
            return citysName;
        }

        public void setCitysName(String citysName) {
            this.citysName = citysName;
        }
    }
}
