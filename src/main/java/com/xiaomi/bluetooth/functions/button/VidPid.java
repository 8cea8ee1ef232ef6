/*
 * Pairs two integer ids, vid and pid, with their hex text.
 */
package com.xiaomi.bluetooth.functions.button;

public class VidPid {

    private int vid;

    private int pid;

    private String vid16Scale;

    private String pid16Scale;

    public VidPid(int vid, int pid) {
        this.vid = vid;
        this.pid = pid;
        // Produces upper-case hex padded to four digits, so vid 10 gives "000A", and values above
        // 0xFFFF give more digits. The setters change each field alone and never recompute these
        // strings.
        this.vid16Scale = String.format("%04X", vid);
        this.pid16Scale = String.format("%04X", pid);
    }

    public int getPid() {
        return pid;
    }

    public String getPid16Scale() {
        return pid16Scale;
    }

    public int getVid() {
        return vid;
    }

    public String getVid16Scale() {
        return vid16Scale;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPid16Scale(String pid16Scale) {
        this.pid16Scale = pid16Scale;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setVid16Scale(String vid16Scale) {
        this.vid16Scale = vid16Scale;
    }
}
