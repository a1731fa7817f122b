/*
 * An immutable row for the user center list: a numeric code, an icon resource id and a title.
 * Unlike the other models it is not Serializable.
 */
package com.xiaomi.mgp.sdk.model;

/**
 * A user center item: its code (7001, 7002), icon and title.
 */
public class UserCenterModel {

    private int code;
    private int icon;
    private String name;

    public UserCenterModel(int code, int icon, String name) {
        this.code = code;
        this.icon = icon;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
