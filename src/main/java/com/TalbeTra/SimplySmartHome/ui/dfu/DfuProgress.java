/*
 * Tracks a multi-step update as the number of completed steps out of total, plus the percent of
 * the current step, and combines them into one overall percent for the progress bar.
 */
package com.TalbeTra.SimplySmartHome.ui.dfu;

public class DfuProgress {
    public int total;
    public int completedSteps = 0;
    public int currentStepPercent;
    public int started = 0;

    /**
     * The steps share 90 percent; the remaining 10 percent is added once the firmware is ready.
     */
    public int getPercent() {
        int maxDelta = 90;
        int globalDelta = maxDelta / getSafeTotal();

        // For total 3, one step done, the current step at 50% and started set: delta is 30, base
        // is 90 - 2*30 = 30, relative is 50*90/3/100 = 15, giving 30 + 15 + 10 = 55.
        int basePercent = 90 - (getSafeTotal() - completedSteps) * globalDelta;
        int relPercent = ((currentStepPercent * maxDelta / getSafeTotal() / 100));
        return basePercent + relPercent + started * 10;
    }

    /**
     * Keeps a total of 0 from dividing by zero.
     */
    private int getSafeTotal() {
        return Math.max(total, 1);
    }

    public void setStepPercent(int percent) {
        currentStepPercent = percent;
    }

    public void completeStep() {
        completedSteps++;
        currentStepPercent = 0;
    }

    public void undoStep() {
        completedSteps--;
        currentStepPercent = 0;
    }

    public boolean isComplete() {
        // Compares with the raw total, so 0 of 0 counts as complete.
        return completedSteps == total;
    }

    public void markStarted() {
        started = 1;
    }
}
