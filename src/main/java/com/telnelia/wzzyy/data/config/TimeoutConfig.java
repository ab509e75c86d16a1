/*
 * Eagerly built singleton handing out two constant limits, 20 * 1000 = 20 000 ms and 60 * 1000 =
 * 60 000 ms; neither value reads any setting, and callers choose which one applies.
 */
package com.telnelia.wzzyy.data.config;

/**
 * How long a synthesis may run before it is given up, in milliseconds; VIP accounts are given
 * longer.
 */
public class TimeoutConfig {

    private static final TimeoutConfig instance = new TimeoutConfig();

    private TimeoutConfig() {
    }

    public static TimeoutConfig getInstance() {
        return instance;
    }

    public int getTimeout() {
        return 20 * 1000;
    }

    public int getVipTimeout() {
        return 60 * 1000;
    }
}
