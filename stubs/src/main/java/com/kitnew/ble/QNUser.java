// Stand-in for the Yolanda QN scale SDK (com.kitnew.ble): the person being weighed (id, height cm, gender 0 male/1 female, birthday).
package com.kitnew.ble;

import java.util.Date;

public class QNUser {
    private final String id;
    private final int height;
    private final int gender;
    private final Date birthday;

    public QNUser(String id, int height, int gender, Date birthday) {
        this.id = id;
        this.height = height;
        this.gender = gender;
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public int getHeight() {
        return height;
    }

    public int getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }
}
