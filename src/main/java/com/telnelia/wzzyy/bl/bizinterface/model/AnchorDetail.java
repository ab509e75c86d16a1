/*
 * Holds one voice and its demo list as Serializable beans, so whole objects can travel as an
 * Intent extra or be written to storage. AnchorBean carries the voice's attributes plus
 * selectEmotionIndex. SampleBean exposes getters only. Every attribute is kept as a String,
 * including price and the flags, so callers compare text such as "1" rather than numbers.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * A TTS voice ("anchor") as GetAnchorDetail describes it: the anchor and its demo samples (for
 * emotion voices, one sample per style).
 */
public class AnchorDetail implements Serializable {
    /**
     * A fixed version id; changing it would make previously serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private AnchorBean anchor;
    /**
     * There is no setter for this list in this class.
     */
    private List<SampleBean> sample;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public void setAnchor(AnchorBean anchor) {
        this.anchor = anchor;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes to it show in this object.
     */
    public List<SampleBean> getSample() {
        return sample;
    }

    /**
     * The voice: type is a comma list of the category types it is listed under; issvip "1" marks
     * an SVIP voice.
     */
    public static class AnchorBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String icon;
        private String url;
        private String gender;
        private String type;
        private String lg;
        /**
         * Kept as text; parse it before doing any arithmetic with the price.
         */
        private String price;
        private String issvip;
        private String issrt;
        private String tag;
        private String character;
        private String desc;
        private String introduce;
        private String vaild;

        /** Index of the emotion sample picked for this anchor; -1 while none is. */
        private int selectEmotionIndex = -1;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getGender() {
            return gender;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLg() {
            return lg;
        }

        public String getPrice() {
            return price;
        }

        public String getIssvip() {
            return issvip;
        }

        public void setIssvip(String issvip) {
            this.issvip = issvip;
        }

        public String getIssrt() {
            return issrt;
        }

        public String getTag() {
            return tag;
        }

        public String getCharacter() {
            return character;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getVaild() {
            return vaild;
        }

        /**
         * Null-safe: "1".equals returns false for a null issvip, so a voice with no flag counts as
         * not SVIP. Text such as "01" or " 1" also counts as not SVIP.
         */
        public boolean isSVip() {
            return "1".equals(issvip);
        }

        /**
         * No setter exists in this class, so objects made here keep the initial -1.
         */
        public int getSelectEmotionIndex() {
            return selectEmotionIndex;
        }
    }

    /** A demo of the voice; style and degree are the emotion settings it was made with. */
    public static class SampleBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String url;
        private String icon;
        private String desc;
        /**
         * Both stay text exactly as received; nothing here checks them against known styles or a
         * numeric range.
         */
        private String style;
        private String degree;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public String getStyle() {
            return style;
        }

        public String getDegree() {
            return degree;
        }
    }
}
