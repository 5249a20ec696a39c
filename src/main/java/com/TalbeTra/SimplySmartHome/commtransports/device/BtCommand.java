/*
 * Bundles one outgoing Bluetooth command: its CommandType, the raw bytes to send and the
 * PayloadType the reply is expected to carry. toString renders the bytes as hex for logging.
 */
package com.TalbeTra.SimplySmartHome.commtransports.device;

import com.TalbeTra.SimplySmartHome.model.CommandType;
import com.TalbeTra.SimplySmartHome.commtransports.payload.PayloadType;
import com.TalbeTra.SimplySmartHome.util.ByteUtils;

public class BtCommand {

    private CommandType commandType;
    private byte[] commandBytes;
    /**
     * The UNKNOWN default is always overwritten by the constructor, even with null. toString
     * prints an empty name for a null payload type.
     */
    private PayloadType payloadType = PayloadType.UNKNOWN;

    public BtCommand(final CommandType commandType, final byte[] commandBytes, final PayloadType payloadType) {
        this.commandType = commandType;
        this.commandBytes = commandBytes;
        this.payloadType = payloadType;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public byte[] getCommandBytes() {
        // Returns the stored array itself, so changing its contents changes this command's bytes.
        return commandBytes;
    }

    public PayloadType getPayloadType() {
        return payloadType;
    }

    @Override
    public String toString() {
        return "BtCommand: {mCommandType=" + commandType.name() + ", mCommandBytes=" +
                ByteUtils.toHexString(commandBytes) + ", mPayloadType=" + (payloadType == null ? "" : payloadType.name()) +
                "}";
    }
}
