package com.TalbeTra.SimplySmartHome.model;

/**
 * Kind of a queued Bluetooth command: plain, waiting for a payload in answer, or a DFU command
 * (sent without authentication).
 */
public enum CommandType {
    COMMAND,
    WAIT_COMMAND,
    DFU
}
