/*
 * Plain data holder with two integer timings and a list of User rows. The accessors store and
 * return the list reference as given, without copying it.
 */
package net.drarimex.prinelix.models;

import java.util.List;

public class LoginPayload {

    private int execTime;

    private int billedTime;

    /**
     * Null until setTable is called.
     */
    private List<User> Table;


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

    public List<User> getTable() {
        return Table;
    }

    public void setTable(List<User> table) {
        Table = table;
    }
}
