/*
 * Holds camera settings and status flags on top of the common DeviceData fields. These cover
 * motion detection timing, sensitivity, night vision, the recording LED, video quality, a weekly
 * repeat schedule and the streaming, live and active-window states. Setters store values without
 * checks, and the only getter that adjusts its result is the motion detect duration, which reads
 * back as at least 20. toString appends these settings to the base description. CubeDeviceData
 * overrides several of these accessors to use its own fields, so through a cube reference those
 * calls never touch the fields here.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;

public class CameraDeviceData extends DeviceData {
    private long motionDetectWindowDuration;
    private long motionDetectDuration;

    private int reservedCount1 = 0;
    /**
     * Defaults are LOW sensitivity, night vision and recording LED off, and BEST_VIDEO quality.
     * The longs and the remaining booleans start at 0 and false until set.
     */
    private MotionSensitivity motionSensitivity = MotionSensitivity.LOW;
    private boolean nightVision = false;
    private boolean recordingLedEnabled = false;
    private boolean reservedFlag1 = false;
    private VideoQuality videoQuality = VideoQuality.BEST_VIDEO;
    private long motionStartWindowTime;
    private boolean motionDetectEnabled;
    /**
     * One entry per day of the week, all false by default. setRepeatDays stores the caller's array
     * reference rather than a copy, so later changes to that array show here.
     */
    private boolean[] repeatDays = new boolean[7];
    private boolean motionDetectFlag;
    private boolean streamingServerStatus;
    private boolean liveVideoStatus;
    private boolean activeWindowStatus;

    @Override
    public String toString() {
        // Requires motionSensitivity and videoQuality to be non-null, because name() is called on
        // both.
        return "DeviceDataCameraBase {" +
                " " + super.toString() +
                ", mNightVision: " + nightVision +
                ", isRecordingLEDEnabled: " + recordingLedEnabled +
                ", motionSensitivity: " + motionSensitivity.name() +
                ", videoQuality: " + videoQuality.name() +
                ", mMotionDetectWindowDuration: " + motionDetectWindowDuration +
                ", mMotionDetectDuration: " + motionDetectDuration +
                ", mRepeatDays: " + describeRepeatDays() +
                ", mMotionStartWindowTime: " + motionStartWindowTime +
                ", mMotionDetectEnable: " + motionDetectEnabled +
                "" + motionDetectFlag +
                ", mStreamingServerStatus: " + streamingServerStatus +
                ", mLiveVideoStatus: " + liveVideoStatus +
                ", mActiveWindowStatus: " + activeWindowStatus +
                " }";
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public Class<?> getActivityClass() {
        return null;
    }

    @Override
    public boolean hasMotionSensor() {
        return false;
    }

    @Override
    public boolean isMainsPowered() {
        return false;
    }

    public long getMotionDetectWindowDuration() {
        return motionDetectWindowDuration;
    }

    public void setMotionDetectWindowDuration(long windowDuration) {
        this.motionDetectWindowDuration = windowDuration;
    }

    /**
     * Raises the value to a floor of 20 on read without changing what is stored. A stored 5
     * returns 20, a stored 45 returns 45, and the default 0 returns 20.
     */
    public long getMotionDetectDuration() {
        return Math.max(motionDetectDuration, 20);
    }

    public void setMotionDetectDuration(long duration) {
        this.motionDetectDuration = duration;
    }

    public MotionSensitivity getMotionSensitivity() {
        return motionSensitivity;
    }

    public void setMotionSensitivity(MotionSensitivity sensitivity) {
        this.motionSensitivity = sensitivity;
    }

    public boolean isNightVision() {
        return nightVision;
    }

    public void setNightVision(boolean nightVision) {
        this.nightVision = nightVision;
    }

    public boolean isRecordingLedEnabled() {
        return recordingLedEnabled;
    }

    public void setRecordingLedEnabled(boolean recordingLedEnabled) {
        this.recordingLedEnabled = recordingLedEnabled;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(VideoQuality quality) {
        this.videoQuality = quality;
    }

    public long getMotionStartWindowTime() {
        return motionStartWindowTime;
    }

    public void setMotionStartWindowTime(long motionStartWindowTime) {
        this.motionStartWindowTime = motionStartWindowTime;
    }

    public boolean isMotionDetectEnabled() {
        return motionDetectEnabled;
    }

    public void setMotionDetectEnabled(boolean motionDetectEnabled) {
        this.motionDetectEnabled = motionDetectEnabled;
    }

    public boolean[] getRepeatDays() {
        return repeatDays;
    }

    public void setRepeatDays(boolean[] days) {
        this.repeatDays = days;
    }

    /**
     * This setter and the three status setters below have no getters in this class, so their
     * values surface only through toString.
     */
    public void setMotionDetectFlag(boolean motionDetectFlag) {
        this.motionDetectFlag = motionDetectFlag;
    }

    public void setStreamingServerStatus(boolean streamingServerStatus) {
        this.streamingServerStatus = streamingServerStatus;
    }

    public void setLiveVideoStatus(boolean liveVideoStatus) {
        this.liveVideoStatus = liveVideoStatus;
    }

    public void setActiveWindowStatus(boolean activeWindowStatus) {
        this.activeWindowStatus = activeWindowStatus;
    }

    /**
     * Joins one entry per element of repeatDays with ", ", so a seven-day array produces six
     * separators.
     */
    private String describeRepeatDays() {
        StringBuilder builder = new StringBuilder();

        for (boolean day : repeatDays) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(day ? "" : "");
        }

        return builder.toString();
    }

    @Override
    public int getTriggerTextResId() {
        return R.string.text_select_device_trigger_from_camera;
    }

}
