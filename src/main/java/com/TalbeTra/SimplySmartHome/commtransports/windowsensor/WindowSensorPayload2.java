/*
 * Parses a sensor packet in the constructor into two firmware versions from bytes 4 to 9, a magnet
 * flag from bit 0 of byte 20 and a battery level from byte 21. Bytes 10 to 19 are not read.
 */
package com.TalbeTra.SimplySmartHome.commtransports.windowsensor;

import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class WindowSensorPayload2 extends BasePayload {
  private String mBleFwVersion;
  private String mBootloaderFwVersion;
  private boolean mMagnetDetected;
  private int mBatteryLevel;

  /**
   * At least 22 bytes are needed, since index 21 is read; a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  public WindowSensorPayload2(byte[] payload) {
    super(payload);

    this.mBleFwVersion = ByteUtils.formatVersion(payload[4], payload[5], payload[6]);
    this.mBootloaderFwVersion = ByteUtils.formatVersion(payload[7], payload[8], payload[9]);
    this.mMagnetDetected = (payload[20] & 1) == 1;
    // The signed byte is widened unchanged, so values from 128 to 255 come out negative.
    this.mBatteryLevel = payload[21];
  }

  public String getBleFwVersion() {
    return this.mBleFwVersion;
  }

  public String getBootloaderFwVersion() {
    return this.mBootloaderFwVersion;
  }

  public boolean isMagnetDetected() {
    return this.mMagnetDetected;
  }

  public int getBatteryLevel() {
    return this.mBatteryLevel;
  }

  @Override
  public String toString() {
    return "WindowSensorPayload0 { " + super.toString() + ", "
        + "mBleFwVersion: " + this.mBleFwVersion + ", "
        + "mBootloaderFwVersion: " + this.mBootloaderFwVersion + ", "
        + "mMagnetDetected: " + this.mMagnetDetected + ", "
        + "mBatteryLevel: " + this.mBatteryLevel + " }";
  }
}
