package com.solvedor.com.models;

import java.io.Serializable;

/**
 * An entry of alarm_contacts in the MDU alarm apartment response; the app reads none of its fields.
 */
public class AlarmCentralContact implements Serializable {
}
