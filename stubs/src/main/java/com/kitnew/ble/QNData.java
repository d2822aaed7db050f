// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): one weighing of a scale.
package com.kitnew.ble;

import java.util.Date;

public class QNData {
    private final float weight;
    private final Date createTime;

    public QNData(float weight, Date createTime) {
        this.weight = weight;
        this.createTime = createTime;
    }

    public float getWeight() {
        return weight;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
