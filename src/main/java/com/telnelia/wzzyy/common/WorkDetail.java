/*
 * Plain serializable beans that describe the works a server listing returns, with their creation
 * time, review flags and expiry flags.
 */
package com.telnelia.wzzyy.common;

import java.io.Serializable;

/**
 * A user's work as the server lists it, with its review and expiry state.
 */
public class WorkDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One listed work: title, type and name label it, in that order of preference. */
    public static class AudioBean implements Serializable {

        /**
         * Kept fixed so that serialized beans stay readable as long as the fields stay compatible.
         */
        private static final long serialVersionUID = 1L;

        public int id;
        public String title;
        public String type;
        public String name;
        /** Cover image url. */
        public String icon;
        /** "yyyy-MM-dd HH:mm:ss", possibly followed by more. */
        public String createTime;
        /** 0 while the work was never sent for review. */
        public int reviewFlag;
        /** Review state: 0 under review, 1 approved, 2 rejected, 3 withdrawn. */
        public int status;
        /** 2 once the work has expired. */
        public int expireStatus;
    }
}
