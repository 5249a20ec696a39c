package com.TalbeTra.SimplySmartHome.commtransports.cube;

import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

import java.util.Arrays;

/**
 * Carries the serial number as 14 ASCII bytes at indices 4..17.
 */
public class CubePayload1 extends BasePayload {
  private String mSerialNumber;

  public CubePayload1(byte[] payload) {
    super(payload);

    // copyOfRange's end index is exclusive, so this copies exactly 14 bytes. A payload shorter
    // than 18 bytes is padded with zero bytes.
    this.mSerialNumber = ByteUtils.bytesToAsciiString(Arrays.copyOfRange(payload, 4, 18));
  }

  @Override
  public String toString() {
    return "CubePayload1 { " + super.toString() + ", "
            + "mSerialNumber: " + this.mSerialNumber + " }";
  }

  public String getSerialNumber() {
    return mSerialNumber;
  }
}
