/*
 * Holds two strings that only the constructor sets and only getters read. CloneRightsHelper copies
 * both into its retry request under the keys "id" and "speakerId".
 */
package com.telnelia.wzzyy.ui.sound_cloning.bean;

/**
 * A cloned voice's record (id) and voice (speakerId): the reply of command 1054 when a clone's
 * information or training right was changed, and what a retry sends.
 */
public class UpdateCloneRightsInfoRsp {

    private String id;
    private String speakerId;

    public UpdateCloneRightsInfoRsp(String id, String speakerId) {
        this.id = id;
        this.speakerId = speakerId;
    }

    public String getId() {
        return id;
    }

    public String getSpeakerId() {
        return speakerId;
    }
}
