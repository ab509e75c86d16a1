/*
 * One class serves as both the answer and each banner: the outer object uses only banners, while
 * each list element uses the picture and tap fields.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * GetBanner answer (banners) and one banner of it: its picture and what a tap does
 * (clickType with clickContent, downloadUrl).
 */
public class BannerItems implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<BannerItems> banners;

    public String bannerUrl;
    public String clickType;
    public String clickContent;
    public String downloadUrl;
}
