/*
 * A plain bean for building a menu list in code; menuImgId is an Android resource id, and 0 is
 * never a valid one.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

/**
 * One entry of a picture menu: its icon resource and name.
 */
public class MenuData {
    private int menuImgId;
    private String menuName;

    public int getMenuImgId() {
        return menuImgId;
    }

    public void setMenuImgId(int menuImgId) {
        this.menuImgId = menuImgId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
