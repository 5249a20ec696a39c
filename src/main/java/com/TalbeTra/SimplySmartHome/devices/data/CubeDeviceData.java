/*
 * Represents the cube camera, typed as DeviceType.IP_CAMERA and opened in CubeActivity, with a
 * motion sensor and no mains power. It overrides the schedule and status accessors of
 * CameraDeviceData so that they use a second set of fields declared here. Values set through these
 * methods therefore never reach the parent's fields, while settings such as night vision and video
 * quality still live in the parent. It adds a wall time and an OtaStatus setting, and its toString
 * wraps the camera description and then lists the cube's own values.
 */
package com.TalbeTra.SimplySmartHome.devices.data;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.ui.devices.cameras.cube.CubeActivity;

public class CubeDeviceData extends CameraDeviceData {

    private long wallTime;
    private long motionStartWindowTime2;
    private boolean motionDetectEnabled2;
    /**
     * Seven days, all false until setRepeatDays replaces the array with the caller's own
     * reference.
     */
    private boolean[] repeatDays2 = new boolean[7];
    private boolean motionDetectFlag2;
    private boolean streamingServerStatus2;
    private boolean liveVideoStatus2;
    private OtaStatus cubeSetting;
    private boolean activeWindowStatus2;

    public CubeDeviceData() {
        setDeviceType(DeviceType.IP_CAMERA);
    }

    @Override
    public int getIconResId() {
        return R.drawable.new_cube_3d;
    }

    @Override
    public Class<?> getActivityClass() {
        return CubeActivity.class;
    }

    @Override
    public boolean hasMotionSensor() {
        return true;
    }

    @Override
    public boolean isMainsPowered() {
        return false;
    }

    public void setWallTime(long wallTime) {
        this.wallTime = wallTime;
    }

    /**
     * Reads the cube's copy. The inherited start-window field keeps its default because no cube
     * method writes it.
     */
    @Override
    public long getMotionStartWindowTime() {
        return motionStartWindowTime2;
    }

    @Override
    public void setMotionStartWindowTime(long motionStartWindowTime) {
        this.motionStartWindowTime2 = motionStartWindowTime;
    }

    @Override
    public boolean isMotionDetectEnabled() {
        return motionDetectEnabled2;
    }

    @Override
    public void setMotionDetectEnabled(boolean motionDetectEnabled) {
        this.motionDetectEnabled2 = motionDetectEnabled;
    }

    @Override
    public boolean[] getRepeatDays() {
        return repeatDays2;
    }

    @Override
    public void setRepeatDays(boolean[] days) {
        this.repeatDays2 = days;
    }

    @Override
    public void setMotionDetectFlag(boolean motionDetectFlag) {
        this.motionDetectFlag2 = motionDetectFlag;
    }

    @Override
    public void setStreamingServerStatus(boolean streamingServerStatus) {
        this.streamingServerStatus2 = streamingServerStatus;
    }

    @Override
    public void setLiveVideoStatus(boolean liveVideoStatus) {
        this.liveVideoStatus2 = liveVideoStatus;
    }

    public void setCubeSetting(OtaStatus cubeSetting) {
        this.cubeSetting = cubeSetting;
    }

    @Override
    public void setActiveWindowStatus(boolean activeWindowStatus) {
        this.activeWindowStatus2 = activeWindowStatus;
    }

    /**
     * A separate private method is needed because the parent's describeRepeatDays is private and
     * iterates the parent's array, not repeatDays2.
     */
    private String describeRepeatDays() {
        StringBuilder builder = new StringBuilder();

        for (boolean day : repeatDays2) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(day ? "" : "");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        // super.toString() prints the parent's copies of the schedule and status fields, which
        // stay at their defaults for a cube, so both those defaults and the cube's own values
        // appear in the output.
        return "DeviceDataCube {" +
                " " + super.toString() +
                ", mWallTime: " + wallTime +
                ", mRepeatDays: " + describeRepeatDays() +
                ", mMotionStartWindowTime: " + motionStartWindowTime2 +
                ", mMotionDetectEnable: " + motionDetectEnabled2 +
                "" + motionDetectFlag2 +
                ", mStreamingServerStatus: " + streamingServerStatus2 +
                ", mLiveVideoStatus: " + liveVideoStatus2 +
                "" + cubeSetting +
                ", mActiveWindowStatus: " + activeWindowStatus2 +
                " }";
    }
}
