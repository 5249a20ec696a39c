/*
 * Decodes a fixed-layout status payload into three firmware version strings and an update status.
 * All values are read once in the constructor and are exposed through getters and toString.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload.zip;

import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class ZipPayload0 extends BasePayload {
    // instance variables
    private String bleFwVersion;
    private String bootloaderFwVersion;
    private String wifiFwVersion;
    private OtaStatus otaStatus;


    /**
     * data must hold at least 21 bytes, since index 20 is read, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public ZipPayload0 (byte[] data){
        super(data);
        // Each version comes from three consecutive bytes passed to ByteUtils.formatVersion: bytes
        // 4–6, 7–9 and 10–12.
        this.bleFwVersion = ByteUtils.formatVersion(data[4], data[5], data[6]);     //bleMajor, bleMinor, bleTiny
        this.bootloaderFwVersion = ByteUtils.formatVersion(data[7], data[8], data[9]);  //bootloaderMajor, bootloaderMinor, bootloaderBuild
        this.wifiFwVersion = ByteUtils.formatVersion(data[10], data[11], data[12]); //wifiMajor, wifiMinor, wifiBuild

        byte otaFlags = data[20];
        // The 0x03 mask keeps only the two low bits, so fromValue gets 0 to 3 even for a negative
        // byte. For example, flags 0x06 (binary 110) give 2.
        this.otaStatus = OtaStatus.fromValue(otaFlags & 0x03); //ota status is in the bottom 2 bits
    }


    public String getBleFwVersion() {
        return bleFwVersion;
    }

    public String getBootloaderFwVersion() {
        return bootloaderFwVersion;
    }

    public String getWifiFwVersion() {
        return wifiFwVersion;
    }

    public OtaStatus getOtaStatus() {
        return otaStatus;
    }

    @Override
    public String toString(){
        // Wraps the parent's description and then lists the three versions and the status enum
        // name.
        return new StringBuilder()
                .append("ZipPayload0 { ")
                .append(super.toString())
                .append(", mBleFwVersion: ")
                .append(this.bleFwVersion)
                .append(", mBootloaderFwVersion: ")
                .append(this.bootloaderFwVersion)
                .append(", mWifiFwVersion: ")
                .append(this.wifiFwVersion)
                .append(", mOtaSatus: ")
                .append(this.otaStatus.name())
                .append(" }").toString();
    }
}
