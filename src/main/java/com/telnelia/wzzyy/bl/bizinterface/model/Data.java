/*
 * A shared holder for several answers, so check each list and ai for null before use.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * The data part of several answers: cloud works, albums or comments (data), real voice orders
 * (order), or the AI usage limits (ai).
 */
public class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CloudDetails> data;
    public List<RealInfo> order;
    public AiBean ai;

    /** AI text limits and what the user has used of them. */
    public static class AiBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Limits and used counts come in pairs: ailimit with ainum, seniorlimit with seniornum,
         * originallimit with originalnum. A limit of 10 with 7 used leaves 3.
         */
        public int ailimit;
        public int ainum;
        public int seniorlimit;
        public int seniornum;
        public int originallimit;
        public int originalnum;
    }
}
