/*
 * Holds one filter record: an id plus four text fields, each of which can carry several entries
 * joined by semicolons. The four Arrary methods turn a field into its entries by splitting on ";".
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

public class SCFilterModel extends SCBaseModel{
    private Long  id;
    private String  firstTag;
    private String  secondTag;
    private String  scope;
    private String  contraindication;

    public SCFilterModel() {
    }

    public SCFilterModel(Long id) {
        this.id = id;
    }

    public SCFilterModel(Long id, String firstTag, String secondTag, String scope, String contraindication) {
        this.id = id;
        this.firstTag = firstTag;
        this.secondTag = secondTag;
        this.scope = scope;
        this.contraindication = contraindication;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstTag() {
        return firstTag;
    }

    public void setFirstTag(String firstTag) {
        this.firstTag = firstTag;
    }

    public String getSecondTag() {
        return secondTag;
    }

    public void setSecondTag(String secondTag) {
        this.secondTag = secondTag;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getContraindication() {
        return contraindication;
    }

    public void setContraindication(String contraindication) {
        this.contraindication = contraindication;
    }


    /**
     * Splits with ";" as a regex, so "a;b;" gives ["a","b"] because trailing empty entries are
     * dropped, and an empty field gives [""]. A null firstTag throws NullPointerException, and the
     * three methods below behave the same way on their fields.
     */
    public String[] getFirstTagArrary( ){
       return   firstTag.split(";");
    }

    public String[] getSecondTagArrary( ){
       return   secondTag.split(";");
    }

    public String[] getScopeArrary( ){
       return   scope.split(";");
    }

    public String[] getContraindicationArrary( ){
       return   contraindication.split(";");
    }
}
