/*
 * Plain data holder for a login response: a status string, two integer timings, a User payload and
 * a logs string. Each field is read and written only through its own getter and setter, with no
 * checks.
 */
package net.drarimex.prinelix.models;

public class LoginPasswordResponse {

    private String status;

    private int execTime;

    private int billedTime;

    /**
     * Null until setPayload is called, so readers must handle a missing user.
     */
    private User payload;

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

    public User getPayload() {
        return payload;
    }

    public void setPayload(User payload) {
        this.payload = payload;
    }

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

}
