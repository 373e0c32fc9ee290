/*
 * Plain data holder for a password reset response, shaped like LoginPasswordResponse but with a
 * ResetPasswordMessage payload in place of a User. Each field is read and written only through its
 * own getter and setter.
 */
package net.drarimex.prinelix.models;

public class ResetPasswordResponse {

    /**
     * Kept as plain text; this class does not interpret it.
     */
    private String status;

    private int execTime;

    private int billedTime;

    /**
     * Null until setPayload is called.
     */
    private ResetPasswordMessage payload;

    private String logs;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getExecTime() {
        return execTime;
    }

    public void setExecTime(int execTime) {
        this.execTime = execTime;
    }

    public int getBilledTime() {
        return billedTime;
    }

    public void setBilledTime(int billedTime) {
        this.billedTime = billedTime;
    }

    public ResetPasswordMessage getPayload() {
        return payload;
    }

    public void setPayload(ResetPasswordMessage payload) {
        this.payload = payload;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }
}
