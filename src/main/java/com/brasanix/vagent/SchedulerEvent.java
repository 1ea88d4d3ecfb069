package com.brasanix.vagent;

import java.util.EventObject;

/**
 * Event concerning the {@link Scheduler} object
 */
public class SchedulerEvent extends EventObject {

    /**
     * Both values are captured at construction, so later mode changes do not alter an event
     * already handed to listeners.
     */
    private final ERunningMode cERunMode;
    private final ETickMode cETickMode;

    /**
     * Constructor
     *
     * @param poSource   The Scheduler initiating event
     * @param pERunMode  The current running mode of the scheduler
     * @param pETickMode The current time unit of the scheduler
     */
    public SchedulerEvent(Scheduler poSource, ERunningMode pERunMode, ETickMode pETickMode) {
        super(poSource);
        this.cERunMode = pERunMode;
        this.cETickMode = pETickMode;
    }

    /**
     * @return The running mode of the scheduler
     */
    public ERunningMode getRunningMode() {
        return cERunMode;
    }

    /**
     * @return The time unit of the scheduler
     */
    public ETickMode getTickMode() {
        return cETickMode;
    }

}
