/*
 * Title and text item with an id, image id, optional image URL, selected flag and link to another
 * TextBean, built through six constructors that each fill a different subset.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class TextBean {

    public int id;
    public String title;
    public String text;
    public int imgId;
    /**
     * Set only by the two constructors that take a TextBean; null otherwise.
     */
    public TextBean mTextBean;
    /**
     * Starts false; only the five-argument constructor sets it from an argument.
     */
    public boolean selected = false;
    public String imageUrl;

    /**
     * Takes title and text first, then id and imgId, unlike the int-first variant below with the
     * same types.
     */
    public TextBean(String title, String text, int id, int imgId) {
        this.text = text;
        this.title = title;
        this.id = id;
        this.imgId = imgId;
    }

    /**
     * Leaves id and imgId at 0 and text null.
     */
    public TextBean(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, String text, int imgId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, TextBean mTextBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.mTextBean = mTextBean;
    }

    public TextBean(int id, String title, int imgId, boolean selected, TextBean mTextBean) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.selected = selected;
        this.mTextBean = mTextBean;
    }
}
