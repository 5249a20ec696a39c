package com.TalbeTra.SimplySmartHome.logging;

public abstract class PriorityLogger extends timber.log.Timber.Tree {

    private final int minPriority;

    /**
     * Create a PriorityLogger with the minimum loggable priority
     * @param priority the lowest priority that gets logged
     */
    public PriorityLogger(final int priority) {
        minPriority = priority;
    }

    /**
     * @param priority the priority of the log message
     * @return true if the priority is at least the minimum priority
     */
    @Override
    protected boolean isLoggable(final int priority) {
        return priority >= minPriority;
    }
}
