/*
 * Extracts a serial number from a payload, converting the 14 bytes at indexes 4 to 17 to ASCII in
 * the constructor.
 */
package com.TalbeTra.SimplySmartHome.commtransports.securitycamera;

import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.Arrays;

public class SecurityCameraPayload1 extends BasePayload {
  private String mSerialNumber;

  public SecurityCameraPayload1(byte[] payload) {
    super(payload);

    // copyOfRange pads with zero bytes past the end of the array, and throws only when the array
    // has fewer than 4 bytes.
    this.mSerialNumber = ByteUtils.bytesToAsciiString(Arrays.copyOfRange(payload, 4, 18));
  }

  @Override
  public String toString() {
    return "SecurityCameraPayload1 { " + super.toString() + ", "
            + "mSerialNumber: " + this.mSerialNumber + " }";
  }

  public String getSerialNumber() {
    return mSerialNumber;
  }
}
