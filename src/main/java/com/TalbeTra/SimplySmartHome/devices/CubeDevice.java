/*
 * Models a cube device whose state lives in one CubeDeviceData object. The identity, naming and
 * protocol accessors read and write that object, and getSettings and getPowerSettings both return
 * it. On the way out, refresh packs the current settings through encodeSettings into an 11-byte
 * block and sends it after the BLE MAC address and the settings key. On the way in,
 * onPayloadReceived parses a raw buffer and onPayload handles a typed CubePayload0 or
 * CubePayload1, and each writes the decoded values back into the same object, so a later refresh
 * re-sends what the device last reported plus any local edits. The three flag callbacks forward
 * power-state changes under separate auth keys.
 */
package com.TalbeTra.SimplySmartHome.devices;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.commtransports.AuthKeys;
import com.TalbeTra.SimplySmartHome.commtransports.device.DeviceType;
import com.TalbeTra.SimplySmartHome.commtransports.device.ProtocolVersion;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.commtransports.cube.CubePayload0;
import com.TalbeTra.SimplySmartHome.commtransports.cube.CubePayload1;
import com.TalbeTra.SimplySmartHome.localstorage.devicesettings.DeviceDateRecordedObject;
import com.TalbeTra.SimplySmartHome.devices.data.CameraDeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.CubeDeviceData;
import com.TalbeTra.SimplySmartHome.devices.data.DeviceData;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class CubeDevice extends PoweredDevice implements DeviceFlagsListener {
    /**
     * Created along with the object and never reassigned within this class, so the instance handed
     * out by getDataCube, getSettings and getPowerSettings stays a live view of the device state.
     */
    CubeDeviceData dataCube = new CubeDeviceData();


    public CubeDevice() {
    }

    /**
     * Field initializers run only after super(object) returns, so dataCube is first usable in this
     * body, where the notification flag is copied before applyDeviceSettings runs.
     */
    CubeDevice(DeviceDateRecordedObject object) {
        super(object);
        dataCube.setEnabled(object.isEventNotificationsEnabled());
        applyDeviceSettings(object);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_cube;
    }

    @Override
    public String getWifiMacAddress() {
        return dataCube.getWifiMacAddress();
    }

    @Override
    public void setWifiMacAddress(String wifiMacAddress) {
        dataCube.setWifiMacAddress(wifiMacAddress);
    }

    @Override
    public String getDeviceId() {
        // The device ID is stored as the BLE MAC address, which refresh also hex-decodes to form
        // the leading bytes of the command.
        return dataCube.getBleMacAddress();
    }

    @Override
    public void setDeviceId(String deviceId) {
        dataCube.setBleMacAddress(deviceId);
    }

    @Override
    public String getRoomName() {
        return dataCube.getRoomName();
    }

    @Override
    public void setRoomName(String roomName) {
        dataCube.setRoomName(roomName);
    }

    @Override
    public String getDeviceName() {
        return dataCube.getDeviceName();
    }

    @Override
    public void setDeviceName(String deviceName) {
        dataCube.setDeviceName(deviceName);
    }

    @Override
    public String getTriggerType() {
        return "cameraTrigger";
    }

    @Override
    public ProtocolVersion getProtocolVersion() { return dataCube.getDeviceVersion(); }

    @Override
    public void setProtocolVersion(ProtocolVersion deviceType) {
        dataCube.setDeviceVersion(deviceType);
    }

    @Override
    public void refresh() {
        // Settings are encoded afresh on every call, so the wall-time bytes reflect the moment of
        // sending.
        byte[] parameters = getSettingsBytes();
        timber.log.Timber.d("sendSettingsToDevice: " + ByteUtils.toHexString(parameters));

        // BLE MAC address, then the settings key, then the encoded settings
        sendCommand(org.apache.commons.lang3.ArrayUtils.addAll(org.apache.commons.lang3.ArrayUtils.addAll(ByteUtils.hexToBytes(dataCube.getBleMacAddress()), ByteUtils.reverseCopy(AuthKeys.SETTINGS_KEY)), parameters));

    }

    @Override
    public boolean isCompatibleWith(DeviceType deviceType) {
        // True for exactly four types; any other type, including a null argument, compares unequal
        // and yields false.
        return  deviceType == DeviceType.SECURITY_WINDOW_SENSOR ||
                deviceType == DeviceType.IP_CAMERA ||
                deviceType == DeviceType.SECURITY_CAMERA ||
                deviceType == DeviceType.DOORBELL;
    }

    @Override
    public boolean matchesDeviceType(DeviceType deviceType) {
        // Only DOORBELL matches, a narrower set than isCompatibleWith, which also accepts it.
        return
                deviceType == DeviceType.DOORBELL;
    }

    public byte[] getSettingsBytes() {
        return encodeSettings(dataCube);
    }


    /**
     * Fills an 11-byte block: byte 0 holds option bits, bytes 1-4 the wall time, bytes 5-6 the
     * motion start window, bytes 7-9 the two motion durations and byte 10 the motion flags, with
     * multi-byte fields after byte 4 written low byte first; buffIndex ends at 11, filling the
     * array exactly.
     */
    public byte[] encodeSettings(CubeDeviceData deviceDataCube) {
        timber.log.Timber.d("getDeviceSettingsDataBytes deviceDataCube: " + deviceDataCube.toString());
        int buffIndex = 0;
        // Byte 0 example: night vision on, LED off, sensitivity value 2 and quality value 1 give 1
        // + 0 + (2<<2) + (1<<4) = 25 (0x19); each enum value is masked to two bits first, so a
        // value of 5 would encode as 1.
        byte[] deviceSettings = new byte[11];

        // bit 0: night vision, bit 1: recording LED, bits 2-3: motion sensitivity, bits 4-5: video quality
        deviceSettings[buffIndex++] = (byte)( ((byte)( ((byte)( ((byte)(deviceDataCube.isNightVision()?1:0)) +
                ((deviceDataCube.isRecordingLedEnabled()?1:0)<<1))) +
                ((deviceDataCube.getMotionSensitivity().getValue()&3)<<2))) +
                ((deviceDataCube.getVideoQuality().getValue()&3)<<4) );

        // Only the first four bytes of the generated wall time are copied, in their given order,
        // so generateWallTime must return at least four bytes.
        byte[] currentTimeBytes = CommandBuilder.generateWallTime();
        deviceSettings[buffIndex++] = currentTimeBytes[0];
        deviceSettings[buffIndex++] = currentTimeBytes[1];
        deviceSettings[buffIndex++] = currentTimeBytes[2];
        deviceSettings[buffIndex++] = currentTimeBytes[3];

        long motionStartWindowTime = deviceDataCube.getMotionStartWindowTime();
        // Keeps the low 16 bits, low byte first: 0x0123 becomes 0x23, 0x01, and anything above
        // 0xFFFF is dropped.
        deviceSettings[buffIndex++] = (byte)(motionStartWindowTime & 0xFF);
        deviceSettings[buffIndex++] = (byte)((motionStartWindowTime >> 8) & 0xFF);

        // Packs the duration above a 12-bit window duration in a 24-bit field: duration 5 and
        // window 30 give (5<<12)|30 = 0x501E, sent as 0x1E, 0x50, 0x00. A window duration of 4096
        // or more spills into the duration bits, and bits above 23 are dropped.
        long motionDetectDuration = (deviceDataCube.getMotionDetectDuration()<<12) | deviceDataCube.getMotionDetectWindowDuration();
        deviceSettings[buffIndex++] = (byte)(motionDetectDuration & 0xFF);
        deviceSettings[buffIndex++] = (byte)((motionDetectDuration >> 8) & 0xFF);
        deviceSettings[buffIndex++] = (byte)((motionDetectDuration >> 16) & 0xFF);

        // bit 0: motion detect enabled, following bits: one per repeat day
        byte motionDetectFlags = (byte)(deviceDataCube.isMotionDetectEnabled()?1:0);
        // Repeat day i lands on bit 1+i, and += narrows the result back to a byte, so an eighth or
        // later entry is lost. With detection on and days 0 and 2 set, the byte is 1 + 2 + 8 = 11;
        // day 6 sets bit 7, which makes the Java value negative though the bits stay intact. An
        // empty array leaves only bit 0.
        for (int i=0; i< deviceDataCube.getRepeatDays().length; i++) {
            motionDetectFlags += ( (deviceDataCube.getRepeatDays()[i]?1:0)<<(1+i));
        }
        deviceSettings[buffIndex++] = motionDetectFlags;
        return deviceSettings;
    }

    @Override
    protected void onPayloadReceived(byte [] responseBuff) {
        // A null buffer or one of 26 bytes or fewer is rejected with an error log and leaves
        // dataCube untouched; otherwise CubePayload0 does the parsing.
        if (responseBuff != null && responseBuff.length > 26) {
            CubePayload0 cubePayload0 = new CubePayload0(responseBuff);

            boolean nightVision = cubePayload0.isNightVision();
            boolean cameraLedStatus = cubePayload0.isRecordingLed();
            MotionSensitivity motionSensitivity = cubePayload0.getMotionSensitivity();
            VideoQuality videoQuality = cubePayload0.getVideoQuality();

            long deviceWallTime = cubePayload0.getWallTime();

            long motionStartWindowTimeMinutes = cubePayload0.getMotionStartWindowTime();
            long motionStopWindowDuration = cubePayload0.getMotionDetectDuration();
            long motionRetriggerWindowDuration = cubePayload0.getMotionDetectWindowDuration();

            boolean motionEventEnabled = cubePayload0.isMotionDetectEnable();
            // The payload's PIR zone flags are stored as the repeat days, the same mapping
            // onPayload uses.
            boolean[] availableRepeatDays = cubePayload0.getPirZones();

            // Apart from the wall time, only the fields that encodeSettings reads are updated
            // here; firmware versions, status flags and battery level are set only by onPayload.
            this.dataCube.setNightVision(nightVision);
            this.dataCube.setRecordingLedEnabled(cameraLedStatus);
            this.dataCube.setMotionSensitivity(motionSensitivity);
            this.dataCube.setVideoQuality(videoQuality);

            this.dataCube.setWallTime(deviceWallTime);
            this.dataCube.setMotionStartWindowTime(motionStartWindowTimeMinutes);

            this.dataCube.setMotionDetectDuration(motionStopWindowDuration);
            this.dataCube.setMotionDetectWindowDuration(motionRetriggerWindowDuration);
            this.dataCube.setMotionDetectEnabled(motionEventEnabled);
            this.dataCube.setRepeatDays(availableRepeatDays);
        }
        else {
            timber.log.Timber.e("incorrect device settings - ignoring");
        }
    }
    @Override
    protected void onPayload(PayloadType payloadType, BasePayload payload) {
        timber.log.Timber.d("Processing payload: " + payloadType);
        // PAYLOAD_0 and PAYLOAD_1 are cast to their cube payload classes, so a payload of another
        // class under those types throws ClassCastException; other payload types are only logged.
        if (payloadType == PayloadType.PAYLOAD_0) {
            CubePayload0 cubePayload0 = (CubePayload0) payload;
            getDataCube().setBleFwVersion(cubePayload0.getBleFwVersion());
            getDataCube().setBootloaderFwVersion(cubePayload0.getBootloaderFwVersion());
            getDataCube().setWifiFwVersion(cubePayload0.getOvtFwVersion());

            getDataCube().setNightVision(cubePayload0.isNightVision());
            getDataCube().setRecordingLedEnabled(cubePayload0.isRecordingLed());
            getDataCube().setMotionSensitivity(cubePayload0.getMotionSensitivity());
            getDataCube().setVideoQuality(cubePayload0.getVideoQuality());

            getDataCube().setWallTime(cubePayload0.getWallTime());
            getDataCube().setMotionStartWindowTime(cubePayload0.getMotionStartWindowTime());
            getDataCube().setMotionDetectWindowDuration(cubePayload0.getMotionDetectWindowDuration());
            getDataCube().setMotionDetectDuration(cubePayload0.getMotionDetectDuration());
            getDataCube().setMotionDetectEnabled(cubePayload0.isMotionDetectEnable());
            getDataCube().setRepeatDays(cubePayload0.getPirZones());

            getDataCube().setMotionDetectFlag(cubePayload0.isPirEvent());
            getDataCube().setStreamingServerStatus(cubePayload0.isStreamingServerStatus());
            getDataCube().setLiveVideoStatus(cubePayload0.isLiveVideoStatus());
            // The same OTA status value feeds both the cube setting and updateOtaStatus.
            getDataCube().setCubeSetting(cubePayload0.getOvtOtaStatus());
            getDataCube().setActiveWindowStatus(cubePayload0.isActiveWindowStatus());

            setBatteryLevel(cubePayload0.getBatteryLevel());
            updateOtaStatus(cubePayload0.getOvtOtaStatus());
            setRetryCount(cubePayload0.getChangeCounter());
        }
        else if (payloadType == PayloadType.PAYLOAD_1) {
            CubePayload1 cubePayload1 = (CubePayload1) payload;
            getDataCube().setSerialNumber(cubePayload1.getSerialNumber());
        }
    }
    @Override
    protected void onPayloadType(PayloadType payloadType) {
    }


    @Override
    public String toString() {
        return " SMDeviceCube { " + super.toString() + ", DeviceData: " + dataCube + " }";
    }

    public CubeDeviceData getDataCube() {
        return dataCube;
    }

    /**
     * Each flag callback maps to its own auth key: primary, secondary, and the auxiliary key for
     * the tertiary flag.
     */
    @Override
    public void onPrimaryFlagChanged(boolean state) {
        setPowerState(AuthKeys.PRIMARY_STATE_KEY, state);
    }

    @Override
    public void onSecondaryFlagChanged(boolean state) {
        setPowerState(AuthKeys.SECONDARY_STATE_KEY, state);
    }

    @Override
    public void onTertiaryFlagChanged(boolean state) {
        setPowerState(AuthKeys.AUXILIARY_STATE_KEY, state);
    }

    @Override
    public CameraDeviceData getPowerSettings() {
        return getDataCube();
    }

    @Override
    public DeviceData getSettings() {
        return getDataCube();
    }
    @Override
    public boolean isConnectable() {
        return false;
    }
}
