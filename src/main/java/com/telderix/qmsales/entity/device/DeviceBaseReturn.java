package com.telderix.qmsales.entity.device;

import com.google.gson.annotations.Expose;

/**
 * Gson reply carrying only the status of a device or bank-card operation.
 */
public class DeviceBaseReturn {
    /**
     * The only field. It is 0 when the reply omits status.
     */
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
