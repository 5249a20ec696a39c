/*
 * Represents a camera whose state lives in one DeviceDataSecurityCamera object that every accessor
 * reads or writes. PAYLOAD_0 status reports overwrite that object with firmware versions, camera
 * options, wall time, motion schedule and status flags, and PAYLOAD_1 supplies the serial number.
 * refresh works in the other direction: it packs the same object into an 11-byte settings block
 * and sends it behind the device address and the write-settings code. Each PAYLOAD_0 also triggers
 * a wall-time check, run at most once an hour, that sends a fresh time when the device clock is
 * more than 180 seconds off. Three flag callbacks map to the live-video, streaming and record
 * toggles.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.securitycamera.SecurityCameraPayload0;
import com.TalbeTra.SimplySmartHome.commtransports.securitycamera.SecurityCameraPayload1;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceDataSecurityCamera;
import com.TalbeTra.SimplySmartHome.devices.data.CameraDeviceData;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class SecurityCameraDevice extends PoweredDevice implements DeviceFlagsListener {

    /**
     * Holds all persisted and reported state. The identity accessors, encodeSettings and both
     * payload handlers share this one instance.
     */
    DeviceDataSecurityCamera settings = new DeviceDataSecurityCamera();
    /**
     * Millisecond timestamp of the last wall-time comparison. Because it starts at 0, the first
     * check runs at once.
     */
    private long lastWallTimeCheck = 0L;

    public SecurityCameraDevice() {
    }

    /**
     * Restores a saved camera. The enabled flag comes from the record's event-notification
     * setting, and then applyDeviceSettings receives the same record.
     */
    SecurityCameraDevice(DeviceDateRecordedObject recordedDevice) {
        super(recordedDevice);
        settings.setEnabled(recordedDevice.isEventNotificationsEnabled());
        applyDeviceSettings(recordedDevice);
    }

    @Override
    public String getWifiMacAddress() {
        return settings.getWifiMacAddress();
    }

    @Override
    public void setWifiMacAddress(String wifiMacAddress) {
        settings.setWifiMacAddress(wifiMacAddress);

    }

    /**
     * The BLE MAC address serves as the device id, and refresh decodes this same value as the
     * address prefix of each settings command.
     */
    @Override
    public String getDeviceId() {
        return settings.getBleMacAddress();
    }

    @Override
    public void setDeviceId(String macAddress) {
        settings.setBleMacAddress(macAddress);
    }

    @Override
    public String getRoomName() {
        return settings.getRoomName();
    }

    @Override
    public void setRoomName(String roomName) {
        settings.setRoomName(roomName);
    }

    @Override
    public String getDeviceName() {
        return settings.getDeviceName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        settings.setDeviceName(deviceName);
    }

    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        // Accepts three device types, while matchesDeviceType below accepts only one of them.
        return ((deviceType == DeviceType.SECURITY_WINDOW_SENSOR) || (deviceType == DeviceType.IP_CAMERA) || (deviceType == DeviceType.SECURITY_CAMERA));
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        return (deviceType == DeviceType.SECURITY_WINDOW_SENSOR);
    }

    /**
     * Each PAYLOAD_0 field is copied into settings, so one payload replaces all previously
     * reported values. The payload object must be a SecurityCameraPayload0 for that type, or the
     * cast throws.
     */
    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
        timber.log.Timber.d("Processing payload: " + payloadType);
        if (payloadType == PayloadType.PAYLOAD_0) {
            SecurityCameraPayload0 securityCameraPayload0 = (SecurityCameraPayload0)payload;

            getSecurityCameraSettings().setBleFwVersion(securityCameraPayload0.getBleFwVersion());
            getSecurityCameraSettings().setBootloaderFwVersion(securityCameraPayload0.getBootloaderFwVersion());
            getSecurityCameraSettings().setWifiFwVersion(securityCameraPayload0.getOvtFwVersion());
            getSecurityCameraSettings().setNightVision(securityCameraPayload0.isNightVision());
            getSecurityCameraSettings().setRecordingLedEnabled(securityCameraPayload0.isRecordingLed());
            getSecurityCameraSettings().setMotionSensitivity(securityCameraPayload0.getMotionSensitivity());
            getSecurityCameraSettings().setVideoQuality(securityCameraPayload0.getVideoQuality());
            getSecurityCameraSettings().setWallTime(securityCameraPayload0.getWallTime());
            getSecurityCameraSettings().setMotionStartWindowTime(securityCameraPayload0.getMotionStartWindowTime());
            getSecurityCameraSettings().setMotionDetectWindowDuration(securityCameraPayload0.getMotionDetectWindowDuration());
            getSecurityCameraSettings().setMotionDetectDuration(securityCameraPayload0.getMotionDetectDuration());
            getSecurityCameraSettings().setMotionDetectEnabled(securityCameraPayload0.isMotionDetectEnable());
            // The PIR zone flags are stored as the repeat days, which encodeSettings later packs
            // into byte 10.
            getSecurityCameraSettings().setRepeatDays(securityCameraPayload0.getPirZones());
            getSecurityCameraSettings().setMotionDetectFlag(securityCameraPayload0.isPirEvent());
            getSecurityCameraSettings().setStreamingServerStatus(securityCameraPayload0.isStreamingServerStatus());
            getSecurityCameraSettings().setLiveVideoStatus(securityCameraPayload0.isLiveVideoStatus());
            getSecurityCameraSettings().setOtaStatus(securityCameraPayload0.getOvtOtaStatus());
            getSecurityCameraSettings().setActiveWindowStatus(securityCameraPayload0.isActiveWindowStatus());
            setBatteryLevel(securityCameraPayload0.getBatteryLevel());
            // The OTA status is stored in settings above and is also passed to updateOtaStatus.
            // The change counter goes to setRetryCount.
            updateOtaStatus(securityCameraPayload0.getOvtOtaStatus());
            setRetryCount(securityCameraPayload0.getChangeCounter());
        } else if (payloadType == PayloadType.PAYLOAD_1) {
            SecurityCameraPayload1 securityCameraPayload1 = (SecurityCameraPayload1)payload;
            getSecurityCameraSettings().setSerialNumber(securityCameraPayload1.getSerialNumber());
        }



    }

    /**
     * Primary maps to live video, secondary to streaming and tertiary to recording. Each callback
     * passes the requested state to setPowerState with the matching command code.
     */
    @Override
    public void onPrimaryFlagChanged(boolean active) {
        setPowerState(AuthKeys.TOGGLE_LIVE_VIDEO, active);
    }

    @Override
    public void onSecondaryFlagChanged(boolean active) {
        setPowerState(AuthKeys.TOGGLE_STREAMING, active);
    }

    @Override
    public void onTertiaryFlagChanged(boolean toggleOn) {

        timber.log.Timber.d("toggleRecord: " + toggleOn);
        setPowerState(AuthKeys.TOGGLE_RECORD, toggleOn);
    }

    @Override
    public ProtocolVersion getProtocolVersion() {
        return settings.getDeviceVersion();
    }

    @Override
    public void setProtocolVersion(ProtocolVersion firmwareVersion) {
        settings.setDeviceVersion(firmwareVersion);
    }

    /**
     * Raw decoding path: input of 27 bytes or more is parsed with SecurityCameraPayload0, and only
     * the camera options, wall time and motion schedule are copied. Firmware versions, battery and
     * status flags are left untouched. Null or shorter input is logged and dropped.
     */
    @Override
    protected void onPayloadReceived(byte[] devicePayloadBytes) {

        if(devicePayloadBytes != null && devicePayloadBytes.length > 26) {

            SecurityCameraPayload0 securityCameraPayloadHandler = new SecurityCameraPayload0(devicePayloadBytes);


            //start parsing through the device byte sent to fill out this model class
            boolean isNightVision = securityCameraPayloadHandler.isNightVision();
            boolean isRecordingLed = securityCameraPayloadHandler.isRecordingLed();
            MotionSensitivity motionSensitivity = securityCameraPayloadHandler.getMotionSensitivity();
            VideoQuality videoQuality = securityCameraPayloadHandler.getVideoQuality();
            long walltime = securityCameraPayloadHandler.getWallTime();
            long startWindow = securityCameraPayloadHandler.getMotionStartWindowTime();
            long motionDetectDuration = securityCameraPayloadHandler.getMotionDetectDuration();
            long motionDetectWindowDuration = securityCameraPayloadHandler.getMotionDetectWindowDuration();
            boolean isMotionDetectionOn = securityCameraPayloadHandler.isMotionDetectEnable();
            boolean[] repeatDays = securityCameraPayloadHandler.getPirZones();

            settings.setNightVision(isNightVision);
            settings.setRecordingLedEnabled(isRecordingLed);
            settings.setMotionSensitivity(motionSensitivity);
            settings.setVideoQuality(videoQuality);
            settings.setWallTime(walltime);
            settings.setMotionStartWindowTime(startWindow);
            settings.setMotionDetectDuration(motionDetectDuration);
            settings.setMotionDetectWindowDuration(motionDetectWindowDuration);
            settings.setMotionDetectEnabled(isMotionDetectionOn);
            settings.setRepeatDays(repeatDays);

        }
        else {
            timber.log.Timber.e("incorrect device settings - ignoring");
        }
    }

    public DeviceDataSecurityCamera getSecurityCameraSettings() {
        return settings;
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(settings);
    }


    /**
     * Layout of the 11 bytes: byte 0 holds the option bits, bytes 1 to 4 the current wall time,
     * bytes 5 and 6 the window start, bytes 7 to 9 the two durations, and byte 10 the motion flag
     * and repeat days. Multi-byte fields are little-endian. The wall time comes from the phone
     * clock, not the model, so two calls can give different bytes.
     */
    public byte[] encodeSettings(DeviceDataSecurityCamera deviceDataModelSecurityCamera) {

        timber.log.Timber.d("getDeviceSettingsDataBytes deviceDataModelSecurityCamera: " + deviceDataModelSecurityCamera.toString());

        byte[] settingsBytes = new byte[11];

        //byte1
        settingsBytes[0] = (byte)(0x00);
        //night vision 0th bit of 1,recording led 1st bit of 1,motion sensitivity 2nd and 3rd bit of 1, video quality 4th and 5th bit of 1
        int index = 0;
        // Each term is masked to its own bits, so the additions never carry into one another.
        // Night vision on, LED off, sensitivity 2 and quality 1 give 1 + 0 + 8 + 16 = 25 (0x19).
        settingsBytes[0] += (byte)(deviceDataModelSecurityCamera.isNightVision() ? 1 : 0);
        settingsBytes[0] += (byte)((deviceDataModelSecurityCamera.isRecordingLedEnabled() ? 1 : 0) << 1);
        settingsBytes[0] += (byte)((deviceDataModelSecurityCamera.getMotionSensitivity().getValue() & 0x03) << 2);
        settingsBytes[0] += (byte)((deviceDataModelSecurityCamera.getVideoQuality().getValue() & 0x03) << 4);

        // freshly generated wall time, bytes 1 to 4
        byte[] intByteBuffer = CommandBuilder.generateWallTime();
        // Copies the four little-endian bytes from generateWallTime in order. index is reset by
        // the repeat-day loop below.
        settingsBytes[1] = intByteBuffer[index];

        index++;
        settingsBytes[2] = intByteBuffer[index];

        index++;
        settingsBytes[3] = intByteBuffer[index];

        index++;
        settingsBytes[4] = intByteBuffer[index];

        // activity window start
        long startWindowTime = deviceDataModelSecurityCamera.getMotionStartWindowTime();
        // Only the low 16 bits of the start time are sent, and higher bits are dropped.
        settingsBytes[5] = (byte)(startWindowTime & 0xFF);
        settingsBytes[6] = (byte)((startWindowTime >> 8) & 0xFF);

        // both durations packed into three bytes, the second one starting at bit 12
        long timeConstraint = (deviceDataModelSecurityCamera.getMotionDetectDuration() << 12) | (deviceDataModelSecurityCamera.getMotionDetectWindowDuration());
        // The window duration takes the low 12 bits and the detect duration the bits above it, so
        // values wider than 12 bits overlap or get cut off. With detect duration 5 and window 30,
        // 5 << 12 is 0x5000, and OR-ing 30 gives 0x501E, sent as 0x1E, 0x50, 0x00.
        settingsBytes[7] = (byte)(timeConstraint & 0xFF);
        settingsBytes[8] = (byte)((timeConstraint >> 8) & 0xFF);
        settingsBytes[9] = (byte)((timeConstraint >> 16) & 0xFF);

        // motion detect flag in bit 0, the repeat days in the bits after it
        settingsBytes[10] = (byte)(deviceDataModelSecurityCamera.isMotionDetectEnabled() ? 1 : 0);
        // Day index i sets bit i + 1, so a seven-entry array fills bits 1 to 7 above the motion
        // flag in bit 0.
        for(index = 0; index < deviceDataModelSecurityCamera.getRepeatDays().length; index++) {
            settingsBytes[10] += (byte)((deviceDataModelSecurityCamera.getRepeatDays()[index] ? 1 : 0)  << (index + 1));
        }

        return settingsBytes;
    }



    @Override
    public CameraDeviceData getPowerSettings() {
        return getSecurityCameraSettings();
    }

    @Override
    public DeviceData getSettings() {
        return getSecurityCameraSettings();
    }

    /**
     * Sends the whole settings block: the decoded BLE address, the reversed WRITE_SETTINGS code,
     * then the 11 encoded bytes, all through sendCommand.
     */
    @Override
    public void refresh() {
        byte[] cmd = getSettingsBytes();
        timber.log.Timber.d("sendSettingsToDevice: " + ByteUtils.toHexString(cmd));

        byte[] sendPayload = org.apache.commons.lang3.ArrayUtils.addAll(org.apache.commons.lang3.ArrayUtils.addAll(ByteUtils.hexToBytes(settings.getBleMacAddress()), ByteUtils.reverseCopy(AuthKeys.WRITE_SETTINGS)), cmd);
        sendCommand(sendPayload);
    }

    /**
     * Only PAYLOAD_0 triggers the check, which compares the wall time that onPayload stores from
     * that payload type.
     */
    @Override
    protected void onPayloadType(PayloadType payloadType) {
        if (payloadType == PayloadType.PAYLOAD_0) {
            syncWallTime();
        }
    }

    public long getWallTime() {
        return getSecurityCameraSettings().getWallTime();
    }

    /**
     * The timestamp is updated before the comparison, so the next comparison waits an hour whether
     * or not a new time was sent.
     */
    private void syncWallTime() {
        if (isWallTimeStale()) {
            lastWallTimeCheck = System.currentTimeMillis();

            long iOsWallTime = getWallTime();
            if (CommandBuilder.isWallTimeSkewed(iOsWallTime)) {
                timber.log.Timber.d("walltime - need to send");
                sendWallTimeCommand();
            }
            else {
                timber.log.Timber.d("walltime - is fine");
            }
        }
    }

    private boolean isWallTimeStale() {
        // 60*60*1000 is one hour in milliseconds.
        return lastWallTimeCheck + 60*60*1000 < System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return " SMDeviceSecurityCamera { " + super.toString() + ", DeviceData: " + settings + " }";
    }

    @Override
    public boolean isConnectable() {
        return false;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_security_camera;
    }



    @Override
    public String getTriggerType() {
        return "cameraTrigger";
    }

}
