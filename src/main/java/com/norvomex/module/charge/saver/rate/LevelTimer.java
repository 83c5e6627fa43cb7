package com.norvomex.module.charge.saver.rate;

public class LevelTimer {
    // 最近一次变化时间
    private int lastChangeTime;
    private int lastLevel;

    public void setLevel(int current) {
        lastLevel = current;
        // Whole seconds since the epoch, cast to int to match the stored field.
        lastChangeTime = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Returns the seconds since the last level change when the level moved by exactly one step, otherwise 0.
     */
    public int elapsedSinceChange(int current) {
        int ret = 0;

        // Only a one-step move, e.g. 57 to 58, is timed and restarts the clock; no change or a
        // jump of two or more returns 0 and keeps the old baseline.
        if (lastLevel != current && ((Math.abs(current - lastLevel) == 1))) {
            ret = (int) (System.currentTimeMillis() / 1000 - lastChangeTime);
            setLevel(current);
        }
        return ret;
    }
}
