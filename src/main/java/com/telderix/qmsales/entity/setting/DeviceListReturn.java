/*
 * Gson target for the trusted device list. The list sits under deviceList rather than data, so the
 * JSON key must match that name. Each entry gives an id, a name, the OS type and the time it was
 * added as strings.
 */
package com.telderix.qmsales.entity.setting;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 信任设备列表
 */
public class DeviceListReturn {
    @Expose
    private int status;
    @Expose
    private ArrayList<DeviceList> deviceList;

    public int getStatus() {
        return status;
    }

    public ArrayList<DeviceList> getDeviceList() {
        return deviceList;
    }

    public static class DeviceList {
        @Expose
        private String deviceId;
        @Expose
        private String deviceName;
        /** "ANDROID" 或 "IOS" */
        @Expose
        private String osType;
        @Expose
        private String addTime;
        /** 是否当前设备 */
        @Expose
        private boolean current;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getOsType() {
            return osType;
        }

        public String getAddTime() {
            return addTime;
        }

        /**
         * False when the reply omits the flag, since a missing boolean stays false.
         */
        public boolean isCurrent() {
            return current;
        }
    }
}
