/*
 * Holds one cloned voice so it can travel between screens in a Bundle or Intent. writeToParcel
 * writes the seven strings and then the two ints in a fixed order, and the Parcel constructor
 * reads them back in that same order. A new field has to be added at the same place in both. The
 * getters and setters do nothing beyond storing and returning the fields.
 */
package com.telnelia.wzzyy.ui.sound_cloning.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice the user cloned, as the clone list (command 1057) gives it: the voice (speakerId) with
 * its name, introduction, head picture and demo clip, the training state ("training", "success",
 * "failed"), status 0 while the clone may be used, and the training times left for a retry.
 */
public class SoundCloneHistoryItem implements Parcelable {

    private String id;
    private String speakerId;
    private String name;
    private String introduction;
    private String headShot;
    private String demoUrl;
    /**
     * MySoundCloneFAdapter compares this field without regard to case.
     */
    private String timbreState;
    /**
     * In the adapter, only 0 shows a successful clone as usable.
     */
    private int status;
    private int availableTrainingTimes;

    /**
     * Leaves every string null and both ints 0.
     */
    public SoundCloneHistoryItem() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; any mismatch shifts every later value.
     */
    protected SoundCloneHistoryItem(Parcel in) {
        id = in.readString();
        speakerId = in.readString();
        name = in.readString();
        introduction = in.readString();
        headShot = in.readString();
        demoUrl = in.readString();
        timbreState = in.readString();
        status = in.readInt();
        availableTrainingTimes = in.readInt();
    }

    /**
     * Android finds this static CREATOR field to rebuild items and arrays from a parcel.
     */
    public static final Creator<SoundCloneHistoryItem> CREATOR = new Creator<SoundCloneHistoryItem>() {
        @Override
        public SoundCloneHistoryItem createFromParcel(Parcel in) {
            return new SoundCloneHistoryItem(in);
        }

        @Override
        public SoundCloneHistoryItem[] newArray(int size) {
            return new SoundCloneHistoryItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(speakerId);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(headShot);
        dest.writeString(demoUrl);
        dest.writeString(timbreState);
        // The ints come after the strings, in the same order the constructor reads them.
        dest.writeInt(status);
        dest.writeInt(availableTrainingTimes);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpeakerId() {
        return speakerId;
    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getHeadShot() {
        return headShot;
    }

    public void setHeadShot(String headShot) {
        this.headShot = headShot;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

    public void setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
    }

    public String getTimbreState() {
        return timbreState;
    }

    public void setTimbreState(String timbreState) {
        this.timbreState = timbreState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAvailableTrainingTimes() {
        return availableTrainingTimes;
    }

    public void setAvailableTrainingTimes(int availableTrainingTimes) {
        this.availableTrainingTimes = availableTrainingTimes;
    }
}
