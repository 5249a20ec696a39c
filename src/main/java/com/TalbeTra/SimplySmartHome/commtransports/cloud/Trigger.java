package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * One trigger association kept by the cloud: the device with BLE MAC bleMac (a camera, doorbell or
 * sensor) triggers the devices in triggerees, through the hubs in hubs; triggerType names the kind
 * of trigger ("cameraTrigger", "doorbellTrigger", "securitySensorTrigger").
 */
public class Trigger {

    public String bleMac;
    /**
     * The lists start empty, and Gson keeps them when an answer omits the member, because this
     * class has a no-arg constructor.
     */
    public List<String> triggerees = new ArrayList<>();
    public List<String> hubs = new ArrayList<>();
    public String triggerType;
}
