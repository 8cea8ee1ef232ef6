/*
 * Wraps a mutable int player source in a base class whose two nested subclasses, remote and local,
 * add only a constructor. Code can therefore tell the two kinds apart only by the subclass type.
 */
package com.xiaomi.xiaoailite.ai.translation.model;

public abstract class  PlayerSourceHolder {

    protected int playerSource;

    public PlayerSourceHolder(int playerSource) {
        this.playerSource = playerSource;
    }

    public int getPlayerSource() {
        return playerSource;
    }

    public void setPlayerSource(int playerSource) {
        this.playerSource = playerSource;
    }

    public static class PlayerSourceRemote extends PlayerSourceHolder {
        public PlayerSourceRemote(int playerSource) {
            super(playerSource);
        }
    }

    public static class PlayerSourceLocal extends PlayerSourceHolder{
        public PlayerSourceLocal(int playerSource) {
            super(playerSource);
        }
    }
}
