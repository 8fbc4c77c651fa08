/*
 * Mutable holder of device details, written through setters and read through its public fields.
 * Most values are kept as strings, just as the caller formats them.
 */
package com.lanvitor.android.sdk.cuckoo.entity;

/** The device part of the static info sent with each upload. */
public class DeviceInfoBean {
    /**
     * An int defaulting to 0, so a level that was never set reads the same as an empty battery.
     */
    public int batteryLevel;
    public String batteryStatus;
    public String brand;
    public String deviceModel;
    public String deviceName;
    /**
     * Disk and memory are strings, so their units are whatever the setter's caller puts in them.
     */
    public String disk;
    public String memory;
    public String networkState;
    public String osName;
    public String osVersion;
    public String screenResolution;
    /**
     * The field name is upper case, and its setter is setUUID.
     */
    public String UUID;
    /**
     * An int rather than a boolean, which stays 0 until setIsRoot runs.
     */
    public int isRoot;
    public String registrationID;
    public String cputype;

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDisk(String disk) {
        this.disk = disk;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public void setCputype(String cputype) {
        this.cputype = cputype;
    }
}
