/*
 * Decodes a fixed-layout siren status payload into three firmware version strings, a siren on flag
 * and an update status. The flag and the status share byte 20. Everything is read once in the
 * constructor and is exposed through getters and toString.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload.zipsiren;

import com.TalbeTra.SimplySmartHome.model.OtaStatus;
import com.TalbeTra.SimplySmartHome.commtransports.payload.BasePayload;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class ZipSirenPayload0 extends BasePayload {
    // instance variables
    private String bleFwVersion;
    private String bootloaderFwVersion;
    private String wifiFwVersion;
    private boolean sirenOn;
    private OtaStatus otaStatus;


    /**
     * data must hold at least 21 bytes, since index 20 is read, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public ZipSirenPayload0 (byte[] data){
        super(data);
        this.bleFwVersion = ByteUtils.formatVersion(data[4], data[5], data[6]);     //bleMajor, bleMinor, bleTiny
        this.bootloaderFwVersion = ByteUtils.formatVersion(data[7], data[8], data[9]);  //bootloaderMajor, bootloaderMinor, bootloaderBuild
        this.wifiFwVersion = ByteUtils.formatVersion(data[10], data[11], data[12]); //wifiMajor, wifiMinor, wifiBuild

        // Bit 0 of byte 20 is the siren flag. For example, 0x05 (binary 101) gives true and 0x04
        // gives false.
        this.sirenOn = ((data[20] & 0x01) == 1);
        byte sirenFlags = data[20];
        // Shifting right by one and masking with 0x03 takes bits 1 and 2. The mask also removes
        // sign extension from a negative byte. For example, 0x05 (binary 101) gives (5 >> 1) & 3 =
        // 2.
        this.otaStatus = OtaStatus.fromValue((sirenFlags >> 1) & 0x03); //ota status is in bits 1,2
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

    public boolean isSirenOn() {
        return sirenOn;
    }

    public OtaStatus getOtaStatus() {
        return otaStatus;
    }

    @Override
    public String toString(){
        // Lists the parent's description, the three versions, the siren flag and the status enum
        // name.
        return new StringBuilder()
                .append("ZipSirenPayload0 { ")
                .append(super.toString())
                .append(", mBleFwVersion: ")
                .append(this.bleFwVersion)
                .append(", mBootloaderFwVersion: ")
                .append(this.bootloaderFwVersion)
                .append(", mWifiFwVersion: ")
                .append(this.wifiFwVersion)
                .append(", mSirenOn: ")
                .append(this.sirenOn)
                .append(", mOtaSatus: ")
                .append(this.otaStatus.name())
                .append(" }").toString();
    }
}
