package com.brasanix.vagent;

/**
 * Adapter object receiving real time and virtual time events from the scheduler
 */
public abstract class SchedulerAdapter implements ISchedulerListener {

    /**
     * {@inheritDoc}
     */
    public void stepBegun(SchedulerEvent poEvent) {}

    /**
     * {@inheritDoc}
     */
    public void executionChanged(SchedulerEvent poEvent) {}

    /**
     * {@inheritDoc}
     */
    public void timeModeChanged(SchedulerEvent poEvent) {}

    /**
     * {@inheritDoc}
     */
    public void execUnitError(ExecUnitEvent poEvent) {}

    /**
     * {@inheritDoc}
     */
    public void stepEnded(SchedulerEvent poEvent) {}

}
