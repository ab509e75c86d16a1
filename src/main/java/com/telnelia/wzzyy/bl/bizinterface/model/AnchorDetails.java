/*
 * Wraps the list answer; each element reuses AnchorDetail's fields, so code written for a single
 * detail also handles one list entry.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * GetAnchorDetail / GetRealAnchorDetail answer: every anchor with its samples.
 */
public class AnchorDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    /** One anchor of the list, the same JSON as an {@link AnchorDetail}. */
    public static class AnchorsBean extends AnchorDetail {
        private static final long serialVersionUID = 1L;
    }
}
