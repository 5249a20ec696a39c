/*
 * Lists payload types by their one-byte wire code. Each code is stored as an unsigned int from 0
 * to 255, so it compares directly with a byte masked by 0xFF, as the callers in this package do
 * before calling fromCode.
 */
package com.TalbeTra.SimplySmartHome.commtransports.payload;

public enum PayloadType {
    UNKNOWN((byte) 0xEE),
    ALL_PAYLOADS((byte) 0xFF),
    PAYLOAD_0((byte) 0x00),
    PAYLOAD_1((byte) 0x01),
    PAYLOAD_AUTH_RESPONSE((byte) 0xA0),
    PAYLOAD_AUTH_RESULT((byte) 0xA1),
    PAYLOAD_WIFI_SCAN_RESULT((byte) 0xA2),
    PAYLOAD_WIFI_INFO((byte) 0xA3),
    PAYLOAD_BOOTLOADER((byte) 0xA4),
    PAYLOAD_HUB_DEVICES((byte) 0xA5),
    PAYLOAD_STATUS_CHANGE((byte) 0xA6),
    ;

    private final int code;

    PayloadType(byte code) {
        this.code = code & 0xFF;  // Mask with 0xFF to prevent unintended sign conversion
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over all values. A code with no match, such as 0x50, returns UNKNOWN rather
     * than null. A negative value, such as an unmasked 0xA0 (-96), never matches.
     */
    public static PayloadType fromCode(int value) {
        for (PayloadType type : PayloadType.values()) {
            if (type.getCode() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Six of the seven 0xA0-range types count as responses; PAYLOAD_BOOTLOADER is the one left
     * out.
     */
    public boolean isResponsePayload() {
        return (this == PAYLOAD_AUTH_RESPONSE) || (this == PAYLOAD_AUTH_RESULT) || (this == PAYLOAD_WIFI_SCAN_RESULT) || (this == PAYLOAD_WIFI_INFO) || (this == PAYLOAD_HUB_DEVICES) || (this == PAYLOAD_STATUS_CHANGE);
    }

    public boolean isLegacyPayload() {
        return (this == PAYLOAD_0) || (this == PAYLOAD_1);
    }
}
