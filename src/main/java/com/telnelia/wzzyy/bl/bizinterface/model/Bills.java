/*
 * Wraps a list of account lines; all values, even amounts and times, stay as server text.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * GetBills (and the invite records, GetInviteRecord / GetAwardRecord): the account's lines, newest
 * first.
 */
public class Bills implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<HistoryBean> history;

    /**
     * Returns the list itself, not a copy.
     */
    public List<HistoryBean> getHistory() {
        return history;
    }

    /** One line: its type code, amount (coins or yuan by type), text, time and invite level. */
    public static class HistoryBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String type;
        /**
         * Text, not a number; its unit depends on type, so parse it only after checking the type
         * code.
         */
        private String fee;
        private String description;
        private String time;
        private String lvl;

        public String getType() {
            return type;
        }

        public String getFee() {
            return fee;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public String getLvl() {
            return lvl;
        }
    }
}
