/*
 * Holds the parsed server config: an integer state and a list of version names to exclude.
 * FullDuplexUtils treats state 1 as on and 0 as off, and any other value changes nothing.
 */
package com.xiaomi.xiaoailite.ai.fullduplex;

import java.util.List;

public class FullDuplexState {
    private int state;
    private List<String> excver; // 排除的版本号

    public List<String> getExcver() {
        return excver;
    }

    public int getState() {
        return state;
    }

    public void setExcver(List<String> excver) {
        this.excver = excver;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("[FullDuplexState]");
        sb.append("state").append(':').append(state)
                .append(", excver").append(':').append(excver);
        return sb.toString();
    }
}
