/*
 * An empty public class in the ad package; it has no members.
 */
package com.telnelia.wzzyy.ad;

public class AdStubD {
}
