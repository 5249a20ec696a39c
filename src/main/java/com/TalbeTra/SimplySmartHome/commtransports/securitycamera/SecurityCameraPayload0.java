/*
 * Turns a fixed-layout status packet into typed fields, all parsed in the constructor, so each
 * getter reads stored state. Firmware versions come from bytes 4 to 12, packed settings from byte
 * 13, time and motion timings from bytes 14 to 22, flags from bytes 23 and 24, and the battery
 * level from byte 25. The OTA status becomes an enum while parsing, but sensitivity and video
 * quality are stored as integers and mapped to enums in their getters.
 */
package com.TalbeTra.SimplySmartHome.commtransports.securitycamera;

import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.model.VideoQuality;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;
import com.TalbeTra.SimplySmartHome.util.IntByteUtils;

public class SecurityCameraPayload0 extends BasePayload {
  private String mOvtFwVersion;
  private boolean mNightVision;
  private boolean mRecordingLed;
  private int mMotionSensitivity;
  private int mVideoQuality;
  private String mBleFwVersion;
  private String mBootloaderFwVersion;
  private long mWallTime;
  private long mMotionStartWindowTime;
  private long mMotionDetectWindowDuration;
  private long mMotionDetectDuration;
  private boolean mMotionDetectEnable;
  /**
   * Seven entries, one for each of bits 1 to 7 of byte 23.
   */
  private boolean[] mPirZones = new boolean[7];
  private boolean mPirEvent;
  private boolean mStreamingServerStatus;
  private boolean mLiveVideoStatus;
  private OtaStatus mOvtOtaStatus;
  private boolean mActiveWindowStatus;
  private int mBatteryLevel;

  /**
   * At least 26 bytes are required, since the highest index read is 25; anything shorter fails
   * with ArrayIndexOutOfBoundsException. Indexes 0 to 3 are not read here.
   */
  public SecurityCameraPayload0(byte[] payload) {
    super(payload);

    this.mBleFwVersion = ByteUtils.formatVersion(payload[4], payload[5], payload[6]);
    this.mBootloaderFwVersion = ByteUtils.formatVersion(payload[7], payload[8], payload[9]);
    this.mOvtFwVersion = ByteUtils.formatVersion(payload[10], payload[11], payload[12]);
    // Bit 0 of byte 13 is night vision and bit 1 is the recording LED. Bits 2-3 give sensitivity
    // and bits 4-5 give quality, each 0..3; for example, 0x2D yields true, false, 3, 2.
    this.mNightVision = (payload[13] & 1) == 1;
    this.mRecordingLed = (payload[13] & 2) == 2;
    this.mMotionSensitivity = (payload[13] >> 2) & 3;
    this.mVideoQuality = (payload[13] >> 4) & 3;
    // The four bytes go to the helper from highest index to lowest; the two-byte and three-byte
    // fields below use the same reversed order.
    this.mWallTime = IntByteUtils.bytesToIntBigEndian(
        new byte[]{payload[17], payload[16], payload[15], payload[14]});
    this.mMotionStartWindowTime =
        IntByteUtils.bytesToLong(new byte[]{payload[19], payload[18]});

    // Lower 12 bits: window duration; upper 12 bits: detect duration, clamped to 20..120
    long detectDurationWindows = IntByteUtils.bytesToLong(
        new byte[]{payload[22], payload[21], payload[20]});
    // With a combined value of 0x03C00A, the mask keeps 10 as the window duration and the shift
    // gives 60 as the detect duration. Only the detect duration is then clamped; the window
    // duration stays anywhere in 0..4095.
    this.mMotionDetectWindowDuration = detectDurationWindows & 0xFFF;
    this.mMotionDetectDuration = (detectDurationWindows >> 12) & 0xFFF;
    // For example, a raw 5 rises to 20 and a raw 300 drops to 120.
    if (this.mMotionDetectDuration < 20) {
      this.mMotionDetectDuration = 20;
    } else if (this.mMotionDetectDuration > 120) {
      this.mMotionDetectDuration = 120;
    }

    // Bit 0 enables motion detection, and bits 1 to 7 fill zones 0 to 6 in order. Because the byte
    // is sign-extended before the shift, the final mask still reads bit 7 correctly.
    this.mMotionDetectEnable = (payload[23] & 1) == 1;
    this.mPirZones[0] = ((payload[23] >> 1) & 1) == 1;
    this.mPirZones[1] = ((payload[23] >> 2) & 1) == 1;
    this.mPirZones[2] = ((payload[23] >> 3) & 1) == 1;
    this.mPirZones[3] = ((payload[23] >> 4) & 1) == 1;
    this.mPirZones[4] = ((payload[23] >> 5) & 1) == 1;
    this.mPirZones[5] = ((payload[23] >> 6) & 1) == 1;
    this.mPirZones[6] = ((payload[23] >> 7) & 1) == 1;

    // Bits 3-4 form the OTA value 0..3, and the other bits used are single flags. Bits 6 and 7 of
    // byte 24 are ignored.
    this.mPirEvent = (payload[24] & 1) == 1;
    this.mStreamingServerStatus = ((payload[24] >> 1) & 1) == 1;
    this.mLiveVideoStatus = ((payload[24] >> 2) & 1) == 1;
    this.mOvtOtaStatus = OtaStatus.fromValue((payload[24] >> 3) & 3);
    this.mActiveWindowStatus = ((payload[24] >> 5) & 1) == 1;

    // The signed byte is widened unchanged, so raw values from 128 to 255 come out negative.
    this.mBatteryLevel = payload[25];
  }

  public String getBleFwVersion() {
    return this.mBleFwVersion;
  }

  public String getBootloaderFwVersion() {
    return this.mBootloaderFwVersion;
  }

  public String getOvtFwVersion() {
    return this.mOvtFwVersion;
  }

  public boolean isNightVision() {
    return this.mNightVision;
  }

  public int getBatteryLevel() {
    return this.mBatteryLevel;
  }

  public boolean isRecordingLed() {
    return this.mRecordingLed;
  }

  /**
   * Maps the stored integer on each call; toString shows that integer, not the enum.
   */
  public MotionSensitivity getMotionSensitivity() {
    return MotionSensitivity.fromValue(this.mMotionSensitivity);
  }

  public VideoQuality getVideoQuality() {
    return VideoQuality.fromValue(this.mVideoQuality);
  }

  public long getWallTime() {
    return this.mWallTime;
  }

  public long getMotionStartWindowTime() {
    return this.mMotionStartWindowTime;
  }

  public long getMotionDetectWindowDuration() {
    return this.mMotionDetectWindowDuration;
  }

  public long getMotionDetectDuration() {
    return this.mMotionDetectDuration;
  }

  public boolean isMotionDetectEnable() {
    return this.mMotionDetectEnable;
  }

  public boolean[] getPirZones() {
    return this.mPirZones;
  }

  public boolean isPirEvent() {
    return this.mPirEvent;
  }

  public boolean isStreamingServerStatus() {
    return this.mStreamingServerStatus;
  }

  public boolean isLiveVideoStatus() {
    return this.mLiveVideoStatus;
  }

  public OtaStatus getOvtOtaStatus() {
    return this.mOvtOtaStatus;
  }

  public boolean isActiveWindowStatus() {
    return this.mActiveWindowStatus;
  }

  @Override
  public String toString() {
    return "SecurityCameraPayload0 { " + super.toString() + ", "
        + "mBleFwVersion: " + this.mBleFwVersion + ", "
        + "mBootloaderFwVersion: " + this.mBootloaderFwVersion + ", "
        + "mNightVision: " + this.mNightVision + ", "
        + "mRecordingLed: " + this.mRecordingLed + ", "
        + "mMotionSensitivity: " + this.mMotionSensitivity + ", "
        + "mVideoQuality: " + this.mVideoQuality + ", "
        + "mWallTime: " + this.mWallTime + ", "
        + "mMotionStartWindowTime: " + this.mMotionStartWindowTime + ", "
        + "mMotionDetectWindowDuration: " + this.mMotionDetectWindowDuration + ", "
        + "mMotionDetectDuration: " + this.mMotionDetectDuration + ", "
        + "mMotionDetectEnable: " + this.mMotionDetectEnable + ", "
        + "mPirEvent: " + this.mPirEvent + ", "
        + "mStreamingServerStatus: " + this.mStreamingServerStatus + ", "
        + "mLiveVideoStatus: " + this.mLiveVideoStatus + ", "
        + "mOvtOtaStatus: " + this.mOvtOtaStatus.name() + ", "
        + "mActiveWindowStatus: " + this.mActiveWindowStatus + ", "
        + "mBatteryLevel: " + this.mBatteryLevel + " }";
  }
}
