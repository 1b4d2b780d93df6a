/*
 * Keeps one process-wide int status in a static field; it reads 0 until setStatus runs.
 */
package com.netease.nis.quicklogin.state;

public class StatusHolder {

    private static int status;


    public static void setStatus(int status) {
        StatusHolder.status = status;
    }

    public static int getStatus() {
        return status;
    }
}
