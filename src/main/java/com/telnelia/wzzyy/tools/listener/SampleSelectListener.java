/*
 * Implemented by the host of an anchor row's sample list, which receives both the sample index and
 * the row position with every action.
 */
package com.telnelia.wzzyy.tools.listener;

/**
 * Actions on the emotion samples of an anchor row: a sample's preview started or stopped, and a
 * sample chosen for use. index is the sample's place in the list, position the anchor row's.
 */
public interface SampleSelectListener {
    void onSampleSelected(int index, int position);

    void onSampleUsed(int index, int position);
}
