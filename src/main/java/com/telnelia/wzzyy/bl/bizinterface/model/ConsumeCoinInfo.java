/*
 * One class is both a pending consumption and the cache file's outer object, whose list holds the
 * pending ones; amounts are text.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * A coin consumption not yet sent to the server; the cache file holds them in list.
 */
public class ConsumeCoinInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String consumecoins;
    public String descinfo;
    public String consumetype;

    public List<ConsumeCoinInfo> list;
}
