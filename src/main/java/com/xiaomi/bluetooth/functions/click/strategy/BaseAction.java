/*
 * Stores a constructor-supplied enabled flag that subclasses read back through isEnabled.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

public abstract class BaseAction implements ClickStrategy {
    private boolean enabled;

    public BaseAction(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean isEnabled(){
        return enabled;
    }
}
