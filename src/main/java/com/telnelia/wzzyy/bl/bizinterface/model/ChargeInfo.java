/*
 * A product from the price list, with public fields and matching getters. Prices stay as text, so
 * compare promotionPrice with price only after parsing both.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A product of GetProductInfo (a coin package or a VIP card; productType "1" is VIP). Prices are
 * in yuan.
 */
public class ChargeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String productId;
    /**
     * Text, not a number: a VIP card is "1", so test it with equals rather than by parsing.
     */
    public String productType;
    public String title;
    public String price;
    public String promotionPrice;
    public String quantity;

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getQuantity() {
        return quantity;
    }
}
