package com.solvedor.com.linkup;

/**
 * Interface for listening Linkup command results
 */

public interface OnCommandResponseListener {

    /**
     * Method that should be called by command when it executed successfully
     *
     * @param macAddress          - mac address of device where command was executed
     * @param responseDescription - response from device
     * @param method              - identificator of executed method
     */
    public void onCommandSuccess(String macAddress, String responseDescription, int method);

    /**
     * Method that should be called by command when it executed unsuccessfully
     *
     * @param errorDescription - description of error
     * @param macAddress       - mac address of device where error occured
     * @param method           - identificator of executed method
     */
    public void onCommandError(String errorDescription, String macAddress, int method);
}
