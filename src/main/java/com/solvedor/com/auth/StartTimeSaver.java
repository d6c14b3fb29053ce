package com.solvedor.com.auth;

public interface StartTimeSaver {

    /**
     * Start time was not saved.
     */
    int TIME_NOT_SET = 0;

    /**
     * Time constant that used to reset saved start time.
     */
    int TIME_RESET = -1;

    /**
     * Save current milliseconds @see System.currentTimeMillis
     * @param timeMillis milliseconds to save.
     */
    void saveStartTime(long timeMillis);

    /**
     * Restore start time that was saved early.
     * @return time in milliseconds.
     */
    long restoreStartTime();

    /**
     *  @param currentTime the current time.
     * @param saver a time saver.
     * @return Spent time in milliseconds
     */
    static long getSpentTime(long currentTime, StartTimeSaver saver) {
        // Without a saver, no time has been spent.
        if (saver == null) {
            return 0L;
        }
        long startTime = saver.restoreStartTime();
        //Sms timer isn't running
        if (startTime == TIME_NOT_SET || startTime == TIME_RESET) {
            // The sentinel itself is returned, so callers get 0 or -1 rather than a duration.
            return startTime;
        }

        //Restore spent time
        long spentTime = currentTime - startTime;
        // E.g. a start of 1000 and a current time of 4000 give 3000.
        if (currentTime >= startTime) {
            return spentTime;
        }
        return 0L;
    }
}
