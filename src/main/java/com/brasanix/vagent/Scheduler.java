package com.brasanix.vagent;

import com.brasanix.vcore.util.IntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * Main scheduler for an Agent
 * <p/>
 * <br>
 * <p/>
 * States of an execution unit (ciState) :
 * <br>
 * <br>
 * - ciState = 0 --> notifySuspend(false); --> ciState = 2 (queued for addition);<br>
 * <p/>
 * - ciState = 1 --> notifySuspend(false); --> ciState = 2;<br>
 * <p/>
 * - ciState = 2 --> notifySuspend(true); --> ciState = 1;<br>
 * <p/>
 * - ciState = 2 --> added at the beginning of a step --> ciState = 3;<br>
 * <p/>
 * - ciState = 1 --> dropped at the beginning of a step --> ciState = 0;<br>
 * <p/>
 * - ciState = 3 --> dropped when suspended --> ciState = 0;<br>
 * <p/>
 * - ciState = 3 --> notifyGroup --> ciState = 2 (queued in its new group, leaves the old one at the next step);
 */

public class Scheduler {

    /**
     * Event Listeners
     */
    private final EventListenerList coListenerList;

    /**
     * Contains the ids of the different groups created using this scheduler.</p>
     * This array is sorted by ascending order.
     */
    int[] caiGroups;

    /**
     * Number of groups stored in {@link #caiGroups}
     */
    int ciGroupsCount;

    /**
     * Contains the various lists of execution units sorted by their group id.</p>
     * Indexes of these 2 arrays are linked.
     */
    ArrayList<IExecUnit>[] caoExecUnitsToAdd;

    /**
     * Items removed from this list will be restored to their previous suspension state.
     *
     * @see Scheduler#monitorUnit(IExecUnit, long)
     */
    HashMap<IExecUnit, MonitoredExecUnitInfos> coMonitoredExecUnits;

    /**
     * Registered units whose group changed, with the id of the group they are still registered in.
     */
    HashMap<ExecUnit, Integer> coMovedExecUnits;

    /**
     * The real or virtual time mode
     */
    ETickMode cETickMode;

    /**
     * Time value on controller initialization
     */
    long clInitTick;

    /**
     * Current time value.</p>
     * It is updated at each step execution.
     */
    long clCurrentTick;

    /**
     * time value of the previous step; Set to {@link Long#MIN_VALUE} before the 1st step of every new simulation.
     */
    long clPreviousTick;

    /**
     * Flag indicating that current tick has been saved.</p>
     * It manages {@link #clCurrentTick} memory.
     */
    private boolean cbSavedCurrentTick;

    /**
     * Running status
     */
    ERunningStatus cERunningStatus;

    /**
     * Date on Controller initialization
     */
    Date coDateInit;

    /**
     * Date of the last resume of the controler
     */
    Date coDateResume;

    private final ControlerLoop coControlerLoop;

    /**
     * Created eagerly when the class loads. The constructor is private, so getScheduler() always
     * returns this one instance.
     */
    private static final Scheduler coScheduler = new Scheduler();


    public static Scheduler getScheduler() {
        return coScheduler;
    }


    /**
     * Constructor
     */
    private Scheduler() {
        coControlerLoop = new ControlerLoop();
        cbSavedCurrentTick = false;
        coListenerList = new EventListenerList();
        caiGroups = new int[10];
        // The count starts at 1 because slot 0 of the zero-filled array already holds group id 0,
        // whose to-add list is created just below.
        ciGroupsCount = 1;
        caoExecUnitsToAdd = new ArrayList[10];
        caoExecUnitsToAdd[0] = new ArrayList<IExecUnit>();
        coMonitoredExecUnits = new HashMap<IExecUnit, MonitoredExecUnitInfos>();
        coMovedExecUnits = new HashMap<ExecUnit, Integer>();
        cETickMode = ETickMode.VIRTUAL_TIME;
        clInitTick = 0;
        clCurrentTick = 0;
        // Long.MIN_VALUE means no step has run yet.
        clPreviousTick = Long.MIN_VALUE;

        cERunningStatus = ERunningStatus.STOPPED;
    }


    /**
     * @return The current position of the schedule (or the last if it's finished)
     */
    public long getCurrentTick() {
        return clCurrentTick;
    }

    /**
     * @param plNewCurrentTick The current position of the schedule.
     */
    public void setCurrentTick(long plNewCurrentTick) {
        this.clCurrentTick = plNewCurrentTick;
    }

    /**
     * @param pbSavedCurrentTick The saved flag of the current tick
     */
    public void setSavedCurrentTick(boolean pbSavedCurrentTick) {
        this.cbSavedCurrentTick = pbSavedCurrentTick;
    }

    /**
     * @return The previous step time
     */
    public long getPreviousTick() {
        return clPreviousTick;
    }

    /**
     * @return The time on controller's initialization
     */
    public long getInitTick() {
        return clInitTick;
    }

    public Date getStartDate() {
        return coDateInit;
    }

    public Date getLastResumeDate() {
        return coDateResume;
    }

    /**
     * @return The tick mode
     */
    public ETickMode getTickMode() {
        return cETickMode;
    }

    /**
     * @param pETickMode The new tick mode
     */
    public void setTickMode(ETickMode pETickMode) {
        this.cETickMode = pETickMode;
    }


    /**
     * Notify the scheduler of changes occurring to a execution unit.
     *
     * @param poUnit     The execution unit for which suspension state has changed
     * @param pbSuspend  The new suspension state
     */
    void notifySuspend(ExecUnit poUnit, boolean pbSuspend) {
        if (pbSuspend) {
            // Only a queued unit (state 2) goes back to 1. A unit already in the loop (state 3)
            // keeps its state and is dropped when its turn comes and isSuspended() is true.
            if (poUnit.ciState == ExecUnit.UNIT_ADD_PENDING)
                poUnit.ciState = ExecUnit.UNIT_ADD_CANCEL;
        } else if (poUnit.ciState == ExecUnit.UNIT_NOT_REGISTERED) {
            // A fresh unit (state 0) is queued in the to-add list of its group. The group is
            // created first when its id is not yet in caiGroups.
            poUnit.ciState = ExecUnit.UNIT_ADD_PENDING;
            int liGroup = poUnit.getGroup();
            //A new group need to be created
            int liGroupIdx = Arrays.binarySearch(caiGroups, 0, ciGroupsCount, liGroup);
            // binarySearch returns -(insertion point) - 1 for a missing id, hence the negative
            // test.
            if (liGroupIdx < 0)
                liGroupIdx = createNewGroup(liGroupIdx, liGroup);
            caoExecUnitsToAdd[liGroupIdx].add(poUnit);
        } else if (poUnit.ciState == ExecUnit.UNIT_ADD_CANCEL) {
            // Only the state changes here; the unit is not queued again.
            poUnit.ciState = ExecUnit.UNIT_ADD_PENDING;
        }
    }


    /**
      * Notify a group change of an execution unit.
      *
      * @param poUnit           The affected execution unit
      * @param piGroup          The new group id
      * @param piPreviousGroup  The previous group id
      */
    void notifyGroup(ExecUnit poUnit, int piGroup, int piPreviousGroup) {
        //A new group need to be created
        int liGroupIdx = Arrays.binarySearch(caiGroups, 0, ciGroupsCount, piGroup);
        // The unit is queued in the list of its new group whatever its state. A registered unit
        // becomes queued, and leaves the group it is registered in at the next step.
        if (liGroupIdx < 0)
            liGroupIdx = createNewGroup(liGroupIdx, piGroup);
        caoExecUnitsToAdd[liGroupIdx].add(poUnit);
        if (poUnit.ciState == ExecUnit.UNIT_REGISTERED) {
            coMovedExecUnits.put(poUnit, piPreviousGroup);
            poUnit.ciState = ExecUnit.UNIT_ADD_PENDING;
        }
    }


    /**
     * Creates a new group for this scheduler.
     *
     * @param piGroupIdx  The negative insertion point returned by the binary search
     * @param piGroup     The id of the new group
     * @return The index of the new group in caiGroups array and caoExecUnitsToAdd.
     */
    private int createNewGroup(int piGroupIdx, int piGroup) {
        // Turns the binary search result back into the insertion point, e.g. -3 becomes 2.
        piGroupIdx = -(piGroupIdx + 1);
        // The loop thread keeps its own per-group arrays. It is told the id and index now and
        // inserts the group at the start of the next step.
        coControlerLoop.createGroup(piGroupIdx, piGroup);
        // Number of entries from the insertion point to the end; each moves right by one slot.
        int liSize = ciGroupsCount - piGroupIdx;
        // Grows by half when full, e.g. 10 groups become 15 slots, leaving the insertion slot free
        // during the copy.
        if (ciGroupsCount >= caiGroups.length) {
            int liNewSize = ciGroupsCount * 3 / 2;
            int[] laiNewArray = new int[liNewSize];
            System.arraycopy(caiGroups, 0, laiNewArray, 0, piGroupIdx);
            System.arraycopy(caiGroups, piGroupIdx, laiNewArray, piGroupIdx + 1, liSize);
            caiGroups = laiNewArray;

            ArrayList[] laoNewArray = new ArrayList[liNewSize];
            System.arraycopy(caoExecUnitsToAdd, 0, laoNewArray, 0, piGroupIdx);
            System.arraycopy(caoExecUnitsToAdd, piGroupIdx, laoNewArray, piGroupIdx + 1, liSize);
            caoExecUnitsToAdd = laoNewArray;
        }
        else {
            // There is room, so entries shift in place; arraycopy handles the overlap.
            System.arraycopy(caiGroups, piGroupIdx, caiGroups, piGroupIdx + 1, liSize);
            System.arraycopy(caoExecUnitsToAdd, piGroupIdx, caoExecUnitsToAdd, piGroupIdx + 1, liSize);
        }

        // caiGroups stays sorted ascending, which the binary searches rely on.
        caiGroups[piGroupIdx] = piGroup;
        caoExecUnitsToAdd[piGroupIdx] = new ArrayList<IExecUnit>();
        ciGroupsCount++;

        return piGroupIdx;
    }


    /**
     * Sets the running mode of execution
     *
     * @param pERunning New running modes
     */
    public void setRunningMode(ERunningMode pERunning) {
        coControlerLoop.setRunningMode(pERunning);
    }

    /**
     * Gets the current running mode of execution
     *
     * @return The current running mode of execution
     */
    public ERunningMode getRunningMode() {
        return coControlerLoop.getRunningMode();
    }


    /**
     * Gets this control status
     *
     * @return ERunningStatus
     */
    public ERunningStatus getRunningStatus() {
        return cERunningStatus;
    }

    /**
     * Waits for the end of the execution of the scheduler
     */
    public void waitForStop() {
        coControlerLoop.waitForStop();
    }


    /**
     * Records the current suspension state of an execution unit and restores it
     * once the given duration has elapsed.
     *
     * @param poUnit The execution unit to monitor
     * @param plDuration  Time granted before restoring the suspension state. In the exposed timeline.
     */
    public void monitorUnit(IExecUnit poUnit, long plDuration) {
        // Replaces any earlier record for the same unit, so the state restored is the one at the
        // latest call. With tick 100 and duration 5, the state is restored at the end of the first
        // step whose tick is 105 or more.
        coMonitoredExecUnits.put(poUnit, new MonitoredExecUnitInfos(clCurrentTick + plDuration, poUnit));
    }


    /**
     * Adds a listener of controlling event.
     *
     * @param poListener The ISchedulerListener to add
     */
    public void addControlerListener(ISchedulerListener poListener) {
        coListenerList.add(ISchedulerListener.class, poListener);
    }

    /**
     * Removes a listener of controlling event.
     *
     * @param poListener The ISchedulerListener to remove
     */
    public void removeControlerListener(ISchedulerListener poListener) {
        coListenerList.remove(ISchedulerListener.class, poListener);
    }


    /**
     * Notifies all listeners of the step beginning event
     */
    protected void fireStepBegun() {
        SchedulerEvent loEvent = null;
        Object[] laoListeners = coListenerList.getListenerList();
        // EventListenerList stores [class, listener] pairs, so listeners sit at odd indexes.
        // Walking from the end notifies the last added listener first.
        for (int i = laoListeners.length - 2; i >= 0; i -= 2) {
            if (laoListeners[i] == ISchedulerListener.class) {
                // The event is built only when at least one listener is registered, and all
                // listeners share it.
                if (loEvent == null) {
                    loEvent = new SchedulerEvent(this, coControlerLoop.getRunningMode(), cETickMode);
                }
                // A failing listener is logged so the remaining listeners are still notified.
                try {
                    ((ISchedulerListener) laoListeners[i + 1]).stepBegun(loEvent);
                } catch (Exception lePb) {
                    Logger.getLogger("vagent.scheduler").log(Level.WARNING, "Exception thrown during 'Step begun' event firing : ", lePb);
                }
            }
        }
    }

    /**
     * Notifies all listeners of running mode changes
     */
    protected void fireRunMode() {
        // The status is set before listeners are called, so they read the new status from the
        // scheduler.
        switch (coControlerLoop.getRunningMode()) {
            case RUN: cERunningStatus = ERunningStatus.RUNNING; break;
            case PAUSE: cERunningStatus = ERunningStatus.PAUSING; break;
            default: cERunningStatus = ERunningStatus.STOPPED;
        }

        SchedulerEvent loEvent = null;
        Object[] laoListeners = coListenerList.getListenerList();
        for (int i = laoListeners.length - 2; i >= 0; i -= 2) {
            if (laoListeners[i] == ISchedulerListener.class) {
                if (loEvent == null) {
                    loEvent = new SchedulerEvent(this, coControlerLoop.getRunningMode(), cETickMode);
                }
                try {
                    ((ISchedulerListener) laoListeners[i + 1]).executionChanged(loEvent);
                } catch (Exception lePb) {
                    Logger.getLogger("vagent.scheduler").log(Level.WARNING, "Exception thrown during 'Run mode changed' event firing : ", lePb);
                }
            }
        }
    }

    /**
     * Notifies all listeners of time mode changes
     */
    protected void fireTimeMode() {
        SchedulerEvent loEvent = null;
        Object[] laoListeners = coListenerList.getListenerList();
        for (int i = laoListeners.length - 2; i >= 0; i -= 2) {
            if (laoListeners[i] == ISchedulerListener.class) {
                if (loEvent == null) {
                    loEvent = new SchedulerEvent(this, coControlerLoop.getRunningMode(), cETickMode);
                }
                try {
                    ((ISchedulerListener) laoListeners[i + 1]).timeModeChanged(loEvent);
                } catch (Exception lePb) {
                    Logger.getLogger("vagent.scheduler").log(Level.WARNING, "Exception thrown during 'Time mode changed' event firing : ", lePb);
                }
            }
        }
    }


    /**
     * Notifies all listeners of an exception that occurred during the run of an execution unit
     *
     * @param poUnit  The faulty execution unit
     * @param pePb The exception thrown
     */
    protected void fireRunOnError(ExecUnit poUnit, Throwable pePb) {
        ExecUnitEvent loEvent = null;
        Object[] laoListeners = coListenerList.getListenerList();
        for (int i = laoListeners.length - 2; i >= 0; i -= 2) {
            if (laoListeners[i] == ISchedulerListener.class) {
                if (loEvent == null) {
                    // This event carries the failing unit and its throwable rather than the
                    // scheduler modes.
                    loEvent = new ExecUnitEvent(poUnit, pePb);
                }
                try {
                    ((ISchedulerListener) laoListeners[i + 1]).execUnitError(loEvent);
                } catch (Exception lePb) {
                    Logger.getLogger("vagent.scheduler").log(Level.WARNING, "Exception thrown during 'Exec unit error ' event firing : ", lePb);
                }
            }
        }
    }


    /**
     * Notifies all listeners of the step terminaison event
     */
    protected void fireStepEnded() {
        SchedulerEvent loEvent = null;
        Object[] laoListeners = coListenerList.getListenerList();
        for (int i = laoListeners.length - 2; i >= 0; i -= 2) {
            if (laoListeners[i] == ISchedulerListener.class) {
                if (loEvent == null) {
                    loEvent = new SchedulerEvent(this, coControlerLoop.getRunningMode(), cETickMode);
                }
                try {
                    ((ISchedulerListener) laoListeners[i + 1]).stepEnded(loEvent);
                } catch (Exception lePb) {
                    Logger.getLogger("vagent.scheduler").log(Level.WARNING, "Exception thrown during 'Step ended' event firing : ", lePb);
                }
            }
        }
    }





    /**
     * Object monitoring an execution unit.
     */
    private class MonitoredExecUnitInfos {

        /**
         * Tick at which cbState is restored. cbState is the suspension state at the time
         * monitorUnit was called.
         */
        long clExpiration;
        final boolean cbState;
        final IExecUnit coUnit;

        MonitoredExecUnitInfos(long plExpiration, IExecUnit poUnit) {
            this.clExpiration = plExpiration;
            this.cbState = poUnit.isSuspended();
            this.coUnit = poUnit;
        }
    }



    /**
     * Runs the steps on its own thread. Pause waits and wake-ups use this object as monitor, held
     * only while waiting, so a resume never waits for the steps to pause.
     */
    private class ControlerLoop implements Runnable {

        /**
         * The running mode of this controler
         */
        private volatile ERunningMode cERunning;

        /**
         * Contain all the execution units which need to be run.</p>
         * The first dimension represents the groups and the second represents the execution units.
         */
        private ExecUnit[][] caoExecUnits;


        /**
         * Contain all the execution units after they are run.</p>
         * The first dimension represents the groups and the second represents the execution units.
         */
        private ExecUnit[][] caoProcessedExecUnits;

        /**
         * Contains the number of units to process for each group.
         */
        private int[] caiUnitsCount;

        /**
         * Copy of {@link Scheduler#caiGroups} taken when pending groups are inserted.
         */
        private int [] caiLockedGroups;

        /**
         * Count of locked groups
         */
        private int ciLockedGroupsCount;

        /**
         * List of pending groups id (required at step beginning)
         */
        private IntArrayList coPendingGroups;

        /**
         * Index of the various pending groups in the {@link Scheduler#caiGroups} list.</p>
         * The linked index between {@link #coPendingGroups} and {@link #coPendingGroupsPosition} is respected.
         */
        private IntArrayList coPendingGroupsPosition;


        /**
         * Thread executing by this run() method
         */
        private Thread coCurrentThread;


        ControlerLoop() {
            // Room for 10 groups of 100 units each; grown as needed.
            this.caoExecUnits = new ExecUnit[10][100];

            this.caoProcessedExecUnits = new ExecUnit[10][100];

            this.caiUnitsCount = new int[10];

            this.caiLockedGroups = new int[10];
            // Matches the default group 0 of the scheduler.
            this.ciLockedGroupsCount = 1;

            this.cERunning = ERunningMode.STOP;

            this.coPendingGroups = new IntArrayList(10);
            this.coPendingGroupsPosition = new IntArrayList(10);
        }



        void createGroup(int piIndex, int piID) {
            // The two lists stay index-aligned: the id and insertion point of each group created
            // since the last step.
            coPendingGroups.add(piID);
            coPendingGroupsPosition.add(piIndex);
        }


        void setRunningMode(ERunningMode pERunning) {
            // Nothing happens when the mode is unchanged, so no event is fired.
            if (cERunning != pERunning) {
                ERunningMode lEPreviousMode = cERunning;
                // STOP marks the stop as in progress before the loop thread can see it, so the
                // STOPPED status that thread sets once it has cleaned up is the last word.
                if (pERunning == ERunningMode.STOP)
                    cERunningStatus = ERunningStatus.STOP_IN_PROGRESS;
                // Set before waking or starting the thread so that thread sees the new mode.
                cERunning = pERunning;

                switch (lEPreviousMode) {
                    case PAUSE:
                        // Leaving PAUSE wakes the loop thread blocked in wait().
                        synchronized (this) {
                            notifyAll();
                        }
                        break;

                    case STOP:
                        // A new thread starts only after the previous one has finished its
                        // cleanup, since both use the same arrays.
                        if (cERunningStatus == ERunningStatus.STOP_IN_PROGRESS) {
                            waitForStop();
                        }
                        coCurrentThread = new Thread(this, "VAgent-Controler");
                        coCurrentThread.start();
                        break;

                    default:
                        break;
                }
                
                // The loop thread fires the final event of a stop once it has cleaned up.
                if (pERunning != ERunningMode.STOP)
                    fireRunMode();
            }
        }

        ERunningMode getRunningMode() {
            return cERunning;
        }

        void waitForStop() {
            // Joins only while a stop is in progress. An interrupt ends the wait early.
            if (cERunningStatus == ERunningStatus.STOP_IN_PROGRESS) {
                try {
                    coCurrentThread.join();
                }
                catch (InterruptedException e) {}
            }
        }


        /**
         * One call runs a whole simulation, from start until the mode becomes STOP.
         */
        @Override
        public void run() {
            Random loRandom = new Random();

            coDateInit = new Date();
            ETickMode lETickMode = cETickMode;
            // Real time ticks are System.nanoTime() values. Virtual time restarts at 0 unless a
            // saved tick was set through setCurrentTick and setSavedCurrentTick(true).
            if (lETickMode == ETickMode.REAL_TIME) {
                clCurrentTick = System.nanoTime();
            } else {
                if (! cbSavedCurrentTick) {
                    clCurrentTick = 0;
                }
            }
            // When resuming from a saved tick, the init and previous ticks are kept as well.
            if (! cbSavedCurrentTick) {
                clInitTick = clCurrentTick;
                clPreviousTick = Long.MIN_VALUE;
            }
            // The saved flag applies to a single start only.
            cbSavedCurrentTick = false;
            fireTimeMode();

            stepLoop:
            while (cERunning != ERunningMode.STOP) {
                // A loop rather than an if, since wait() can return without a mode change. The
                // resume date is set even when the wait is interrupted.
                while (cERunning == ERunningMode.PAUSE) {
                    fireRunMode();
                    awaitResume();
                }

                // Insert the groups created since the previous step
                if (! coPendingGroupsPosition.isEmpty()) {
                    // Positions are replayed in the order of the creations. Each insertion shifts
                    // the entries present at that moment right by one slot and gives the new group
                    // a count of 0 and empty 100-slot arrays.
                    int[] laiPositions = coPendingGroupsPosition.toArray();
                    coPendingGroups.clear();
                    coPendingGroupsPosition.clear();

                    // caiLockedGroups is replaced without copying because it is fully overwritten
                    // from caiGroups just below.
                    if (caiLockedGroups.length < ciGroupsCount) {
                        int liNewSize = (ciGroupsCount * 3)/2;
                        caiLockedGroups = new int[liNewSize];

                        int[] laiNewArray = new int[liNewSize];
                        System.arraycopy(caiUnitsCount, 0, laiNewArray, 0, ciLockedGroupsCount);
                        caiUnitsCount = laiNewArray;

                        ExecUnit[][] laoNewArray = new ExecUnit[liNewSize][];
                        System.arraycopy(caoExecUnits, 0, laoNewArray, 0, ciLockedGroupsCount);
                        caoExecUnits = laoNewArray;

                        laoNewArray = new ExecUnit[liNewSize][];
                        System.arraycopy(caoProcessedExecUnits, 0, laoNewArray, 0, ciLockedGroupsCount);
                        caoProcessedExecUnits = laoNewArray;
                    }
                    System.arraycopy(caiGroups, 0, caiLockedGroups, 0, ciGroupsCount);
                    int liPresent = ciLockedGroupsCount;
                    ciLockedGroupsCount = ciGroupsCount;
                    for (int i=0; i<laiPositions.length; i++) {
                        int liSize = liPresent + i - laiPositions[i];
                        System.arraycopy(caiUnitsCount, laiPositions[i], caiUnitsCount, laiPositions[i]+1, liSize);
                        caiUnitsCount[laiPositions[i]] = 0;

                        System.arraycopy(caoExecUnits, laiPositions[i], caoExecUnits, laiPositions[i]+1, liSize);
                        caoExecUnits[laiPositions[i]] = new ExecUnit[100];

                        System.arraycopy(caoProcessedExecUnits, laiPositions[i], caoProcessedExecUnits, laiPositions[i]+1, liSize);
                        caoProcessedExecUnits[laiPositions[i]] = new ExecUnit[100];
                    }
                }



                // Units whose group changed leave the group they are registered in.
                for (Map.Entry<ExecUnit, Integer> loMove : coMovedExecUnits.entrySet()) {
                    int liFrom = Arrays.binarySearch(caiLockedGroups, 0, ciLockedGroupsCount, loMove.getValue());
                    // A unit left registered by an earlier run has no group in this one.
                    int j = (liFrom < 0) ? 0 : caiUnitsCount[liFrom];
                    while (j-- > 0) {
                        if (caoExecUnits[liFrom][j] == loMove.getKey()) {
                            caoExecUnits[liFrom][j] = caoExecUnits[liFrom][--caiUnitsCount[liFrom]];
                            break;
                        }
                    }
                }
                coMovedExecUnits.clear();

                // Merges the to-add lists, whose indexes match caiLockedGroups now that pending
                // groups are inserted.
                int i=ciLockedGroupsCount;
                while (i-- > 0) {
                    /*
                       Add the units queued for this group; units which are no longer
                       waiting to be added (state other than 2) or which now belong to
                       another group are dropped.
                    */
                    if (! caoExecUnitsToAdd[i].isEmpty()) {
                        // The list is copied and cleared first, so units queued while this step
                        // runs wait for the next step.
                        ExecUnit[] laoExecUnitsToAdd = caoExecUnitsToAdd[i].toArray(new ExecUnit[caoExecUnitsToAdd[i].size()]);
                        caoExecUnitsToAdd[i].clear();

                        int liUnitsCount = caiUnitsCount[i];
                        int liPendingListSize = laoExecUnitsToAdd.length;
                        int j = liPendingListSize;
                        while (j-- > 0) {
                            // Units in state 1 were suspended while queued and are no longer
                            // registered. Each dropped unit is overwritten by the last kept entry,
                            // so order is not preserved.
                            if (laoExecUnitsToAdd[j].ciState == ExecUnit.UNIT_ADD_PENDING && laoExecUnitsToAdd[j].getGroup() == caiLockedGroups[i]) {
                                laoExecUnitsToAdd[j].ciState = ExecUnit.UNIT_REGISTERED;
                            } else {
                                if (laoExecUnitsToAdd[j].ciState == ExecUnit.UNIT_ADD_CANCEL)
                                    laoExecUnitsToAdd[j].ciState = ExecUnit.UNIT_NOT_REGISTERED;
                                laoExecUnitsToAdd[j] = laoExecUnitsToAdd[--liPendingListSize];
                            }
                        }

                        // Grows to half again the needed size, e.g. 90 units plus 20 queued give
                        // 165 slots. The processed buffer gets the same length because the two
                        // buffers are swapped every step.
                        if (caoExecUnits[i].length <= liPendingListSize + liUnitsCount) {
                            ExecUnit[] laoNewExecUnits = new ExecUnit[(liUnitsCount + liPendingListSize) * 3/2];
                            System.arraycopy(caoExecUnits[i], 0, laoNewExecUnits, 0, liUnitsCount);
                            System.arraycopy(laoExecUnitsToAdd, 0, laoNewExecUnits, liUnitsCount, liPendingListSize);
                            caoExecUnits[i] = laoNewExecUnits;
                            caoProcessedExecUnits[i] = new ExecUnit[laoNewExecUnits.length];
                        } else {
                            System.arraycopy(laoExecUnitsToAdd, 0, caoExecUnits[i], liUnitsCount, liPendingListSize);
                        }
                        caiUnitsCount[i] += liPendingListSize;
                    }
                }

                // Fired after the merge, so units added for this step are already in place.
                fireStepBegun();

                // Groups run from the highest index down, i.e. the highest group id first. The two
                // buffers are swapped so kept units are written into the other one.
                i=ciLockedGroupsCount;
                while (i-- > 0) {
                    ExecUnit[] laoExecUnitsToProcess = caoExecUnits[i];
                    ExecUnit[] laoExecUnitsProcessed = caoProcessedExecUnits[i];
                    caoExecUnits[i] = laoExecUnitsProcessed;
                    caoProcessedExecUnits[i] = laoExecUnitsToProcess;

                    int liUnitsCount = caiUnitsCount[i];
                    int liNbUnitsToProcess = liUnitsCount;

                    // Units are run in random order; suspended ones are dropped from the group
                    while (liNbUnitsToProcess > 0) {

                        // Checked before every unit, so a pause takes effect in the middle of a
                        // step.
                        while (cERunning == ERunningMode.PAUSE) {
                            fireRunMode();
                            awaitResume();
                        }

                        // STOP leaves the step unfinished, with no stepEnded event and no monitor
                        // restore.
                        if (cERunning == ERunningMode.STOP)
                            break stepLoop;

                        // Picks one of the units not yet run this step, then moves the last one
                        // into its slot, so each unit runs at most once per step, in random order.
                        int liSelected = loRandom.nextInt(liNbUnitsToProcess);
                        if (! laoExecUnitsToProcess[liSelected].isSuspended()) {
                            try {
                                laoExecUnitsToProcess[liSelected].run();
                            } catch (Throwable lePb) {
                                fireRunOnError(laoExecUnitsToProcess[liSelected], lePb);
                            }
                            // Kept units fill the processed buffer from its start.
                            laoExecUnitsProcessed[liUnitsCount-liNbUnitsToProcess] = laoExecUnitsToProcess[liSelected];
                        }
                        else {
                            // A suspended unit is neither run nor copied to the processed buffer,
                            // so it leaves the group and is no longer registered.
                            laoExecUnitsToProcess[liSelected].ciState = ExecUnit.UNIT_NOT_REGISTERED;
                            liUnitsCount--;
                        }
                        laoExecUnitsToProcess[liSelected] = laoExecUnitsToProcess[--liNbUnitsToProcess];
                    }

                    caiUnitsCount[i] = liUnitsCount;
                }

                fireStepEnded();

                // Monitored states are restored after stepEnded, compared against the tick of the
                // step just run.
                if (! coMonitoredExecUnits.isEmpty()) {
                    Iterator<Map.Entry <IExecUnit, MonitoredExecUnitInfos>> loInfosIt = coMonitoredExecUnits.entrySet().iterator();
                    while (loInfosIt.hasNext()) {
                        Map.Entry <IExecUnit, MonitoredExecUnitInfos> loEntry = loInfosIt.next();
                        MonitoredExecUnitInfos loInfos = loEntry.getValue();
                        if (clCurrentTick >= loInfos.clExpiration) {
                            loEntry.getKey().setSuspended(loInfos.cbState);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException.
                            loInfosIt.remove();
                        }
                    }
                }


                // A tick mode change is applied only between steps. The tick restarts, the init
                // tick with it, and the previous tick goes back to Long.MIN_VALUE.
                if (lETickMode != cETickMode) {
                    lETickMode = cETickMode;
                    clPreviousTick = Long.MIN_VALUE;
                    if (lETickMode == ETickMode.REAL_TIME) {
                        clCurrentTick = System.nanoTime();
                    } else {
                        clCurrentTick = 0;
                    }
                    clInitTick = clCurrentTick;
                    fireTimeMode();
                } else {

                    if (cETickMode == ETickMode.REAL_TIME) {
                        clPreviousTick = clCurrentTick;
                        clCurrentTick = System.nanoTime();
                    } else {
                        // In virtual time each step advances the tick by one.
                        clPreviousTick = clCurrentTick;
                        clCurrentTick++;
                    }
                }
            }

            // Resets all group structures, so the next start knows only group 0. Monitored units
            // are dropped without restoring their states.
            caoExecUnits = new ExecUnit[10][100];
            caoProcessedExecUnits = new ExecUnit[10][100];
            caiUnitsCount = new int[10];
            caiLockedGroups = new int[10];
            ciLockedGroupsCount = 1;
            coPendingGroups = new IntArrayList(10);
            coPendingGroupsPosition = new IntArrayList(10);
            caiGroups = new int[10];
            ciGroupsCount = 1;
            caoExecUnitsToAdd = new ArrayList[10];
            caoExecUnitsToAdd[0] = new ArrayList<IExecUnit>();
            coMonitoredExecUnits.clear();
            coMovedExecUnits.clear();
            cERunningStatus = ERunningStatus.STOPPED;
            // Wakes any thread waiting on this loop. The final event comes last so listeners read
            // STOPPED.
            synchronized (this) {
                notifyAll();
            }
            fireRunMode();
        }

        /**
         * Waits while the mode is PAUSE, checked again under the lock so that a resume made in
         * between is not missed. The resume date is set even when the wait is interrupted.
         */
        private synchronized void awaitResume() {
            try {
                if (cERunning == ERunningMode.PAUSE)
                    wait();
            } catch (InterruptedException e) {}
            finally {
                coDateResume = new Date();
            }
        }
    }
}
