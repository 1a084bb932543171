/*
 * Base of the events posted on the bus; it carries the name of the integration that sent each one.
 */
package com.dralatec.highway.events.intg;

/**
 * Base of the integration events that the Unity bridge posts to the event bus.
 */
public abstract class HighwayIntegrationEvent {

    /**
     * Null until setIntegration is called.
     */
    private String mIntegration;

    /**
     * @return the name of the integration that sent the event
     */
    public String getIntegration() {
        return mIntegration;
    }

    public void setIntegration(String integration) {
        mIntegration = integration;
    }
}
