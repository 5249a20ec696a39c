package com.TalbeTra.SimplySmartHome.commtransports;

/**
 * Command keys of the device protocol. A command frame is the device id bytes (the BLE MAC, least
 * significant byte first), then one of these keys reversed, then the command's parameters
 * (CommandBuilder, DeviceBase.setPowerState, the settings writes of the device classes); the two
 * auth frames of BleSession are built the same way with key1 and key2.
 * <p/>
 * What the code tells: a key is four bytes (the auth response carries key1 and key2 in four-byte
 * fields), it is kept most significant byte first here and goes out reversed, so the frame byte
 * right after the MAC is a key's last byte. Which command waits for which reply: key1 for the auth
 * response (A0), key2 for the auth result (A1), GET_AUTH for the monitored devices (A5) and
 * REQUEST_AUTH for the Wi-Fi scan results (A2).
 * <p/>
 * The key values themselves are not in the repo. The values below are plain distinct values chosen
 * here: 0x00000001 to 0x00000010, in the order of this file. A stand-in device tells the commands
 * apart by the frame byte right after the MAC.
 */
public class AuthKeys {

    /** Auth request: MAC, then this key; the device answers with the auth response (A0). */
    public static final byte[] key1 = {0x00, 0x00, 0x00, 0x01};

    /** Auth verification: MAC, this key, then keyB, keyC and keyA; answered with the auth result (A1). */
    public static final byte[] key2 = {0x00, 0x00, 0x00, 0x02};

    /** Query of the devices a hub monitors; answered with the monitored-devices payload (A5). */
    public static final byte[] GET_AUTH = {0x00, 0x00, 0x00, 0x03};

    /** Request of a Wi-Fi network scan; answered with Wi-Fi scan results (A2). */
    public static final byte[] REQUEST_AUTH = {0x00, 0x00, 0x00, 0x04};

    /** Wi-Fi credentials: a length-prefixed SSID in 33 bytes, then a length-prefixed password. */
    public static final byte[] CONNECT_WIFI = {0x00, 0x00, 0x00, 0x05};

    /** Wall time: seconds since the epoch, four bytes little-endian. */
    public static final byte[] WRITE_WALL_TIME = {0x00, 0x00, 0x00, 0x06};

    /** Firmware update over Wi-Fi: 0x01, then the firmware file name. */
    public static final byte[] INITIATE_OTA_UPDATE = {0x00, 0x00, 0x00, 0x07};

    /** Settings of the cube camera and the doorbell. */
    public static final byte[] SETTINGS_KEY = {0x00, 0x00, 0x00, 0x08};

    /** Settings of the security camera. */
    public static final byte[] WRITE_SETTINGS = {0x00, 0x00, 0x00, 0x09};

    /** State keys: one byte follows, 0x01 on, 0x00 off (DeviceBase.setPowerState). */
    public static final byte[] PRIMARY_STATE_KEY = {0x00, 0x00, 0x00, 0x0A};

    /**
     * Final fixes only the array reference. A caller that reverses these bytes in place changes
     * the key for every later frame, so the reversal must go into a copy.
     */
    public static final byte[] SECONDARY_STATE_KEY = {0x00, 0x00, 0x00, 0x0B};

    public static final byte[] AUXILIARY_STATE_KEY = {0x00, 0x00, 0x00, 0x0C};

    /**
     * Keys must differ in their last byte, which goes out first after the MAC. Example: {0x00,
     * 0x00, 0x00, 0x0D} is sent as 0D 00 00 00.
     */
    public static final byte[] TOGGLE_LIVE_VIDEO = {0x00, 0x00, 0x00, 0x0D};

    public static final byte[] TOGGLE_STREAMING = {0x00, 0x00, 0x00, 0x0E};

    public static final byte[] TOGGLE_RECORD = {0x00, 0x00, 0x00, 0x0F};

    /**
     * Any new key needs a last byte that no other key here uses, or the device cannot tell the two
     * commands apart.
     */
    public static final byte[] TOGGLE_SIREN = {0x00, 0x00, 0x00, 0x10};
}
