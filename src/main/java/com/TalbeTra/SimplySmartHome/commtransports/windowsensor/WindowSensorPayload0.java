/*
 * Parses a short sensor packet in the constructor: two firmware versions from bytes 4 to 9, a
 * sensitivity from byte 10, an event flag from byte 20 and a battery level from byte 21. Bytes 11
 * to 19 are not read.
 */
package com.TalbeTra.SimplySmartHome.commtransports.windowsensor;

import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.model.MotionSensitivity;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class WindowSensorPayload0 extends BasePayload {
  private String mBleFwVersion;
  private String mBootloaderFwVersion;
  private int mMotionSensitivity;
  private boolean mPirEvent;
  private int mBatteryLevel;

  /**
   * The array must hold at least 22 bytes, or reading index 21 throws
   * ArrayIndexOutOfBoundsException.
   */
  public WindowSensorPayload0(byte[] payload) {
    super(payload);

    this.mBleFwVersion = ByteUtils.formatVersion(payload[4], payload[5], payload[6]);
    this.mBootloaderFwVersion = ByteUtils.formatVersion(payload[7], payload[8], payload[9]);
    // Keeps only the low two bits, so the stored value is always 0..3.
    this.mMotionSensitivity = payload[10] & 3;
    this.mPirEvent = (payload[20] & 1) == 1;
    // Java bytes are signed, so a raw value of 128 or more is stored as a negative number.
    this.mBatteryLevel = payload[21];
  }

  public String getBleFwVersion() {
    return this.mBleFwVersion;
  }

  public String getBootloaderFwVersion() {
    return this.mBootloaderFwVersion;
  }

  public boolean isPirEvent() {
    return this.mPirEvent;
  }

  public MotionSensitivity getMotionSensitivity() {
    return MotionSensitivity.fromValue(this.mMotionSensitivity);
  }

  public int getBatteryLevel() {
    return this.mBatteryLevel;
  }

  @Override
  public String toString() {
    return "WindowSensorPayload0 { " + super.toString() + ", "
        + "mBleFwVersion: " + this.mBleFwVersion + ", "
        + "mBootloaderFwVersion: " + this.mBootloaderFwVersion + ", "
        + "mMotionSensitivity: " + this.mMotionSensitivity + ", "
        + "mPirEvent: " + this.mPirEvent + ", "
        + "mBatteryLevel: " + this.mBatteryLevel + " }";
  }
}
