/*
 * Carries four boolean flags, all false until set.
 */
package com.norvomex.example.battery.management.entry;

public class EventInfo {

    public boolean refresh;
    public boolean refreshPermanent;
    public boolean statsState;
    public boolean fullChargeState;
}
