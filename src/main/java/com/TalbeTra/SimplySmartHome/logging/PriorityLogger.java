package com.TalbeTra.SimplySmartHome.logging;

public abstract class PriorityLogger extends e.a.a_2.a_3 {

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
    protected boolean a(final int priority) {
        return priority >= minPriority;
    }
}
