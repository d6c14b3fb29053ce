package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Alarm;

/**
 * Wraps the alarm a request returned. The getter may return null.
 */
public class AlarmResponse extends BaseResponse {

    private Alarm alarm;

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }
}
