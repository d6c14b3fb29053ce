/*
 * Holds the six status strings of a device reply, all null by default, set directly or parsed from
 * reply text whose fields sit under a top-level status object.
 */
package com.solvedor.com.linkup;

import org.json.JSONObject;

/**
 * StatusJSON for Reply from the device.
 */
public class StatusJSON {
	private static final String	TAG	= LinkUpCommunication.class.getSimpleName();
	private String connection_status;
	private String connection_ip;
	private String local_visibility;
	private String last_error_code;
	private String last_error_msg;
	private String successful_transfer_count;
	
    public String getConnection_status() {
        return connection_status;
    }
    public String getConnection_ip() {
        return connection_ip;
    }
    public String getLocal_visibility() {
        return local_visibility;
    }
    public String getLast_error_code() {
        return last_error_code;
    }
    public String getLast_error_msg() {
        return last_error_msg;
    }
    public String getSuccessful_transfer_count() {
        return successful_transfer_count;
    }

    /**
     * Assigns the six values as given, with no parsing or checks.
     */
    public StatusJSON(final String connection_status, final String connection_ip, final String local_visibility, final String last_error_code,
                final String last_error_msg, final String successful_transfer_count) throws Exception {
        this.connection_status = connection_status;
        this.connection_ip = connection_ip;
        this.local_visibility = local_visibility;
        this.last_error_code = last_error_code;
        this.last_error_msg = last_error_msg;
        this.successful_transfer_count = successful_transfer_count;
	}

    /**
     * Example: text with a status object holding connection_status and the other keys is parsed,
     * the inner object is turned back into a string and read by JSONInputStream into a temporary
     * StatusJSON, and its six fields are copied. A reply without a status key, or with a
     * non-object value there, makes getJSONObject throw JSONException.
     */
    public StatusJSON(String statusJSON) throws Exception {
        JSONObject jObject = new JSONObject(statusJSON);
        String aJsonString = jObject.getJSONObject("status").toString();

        StatusJSON status = new JSONInputStream(aJsonString).readObject(StatusJSON.class);
        this.connection_status = status.connection_status;
        this.connection_ip = status.connection_ip;
        this.local_visibility = status.local_visibility;
        this.last_error_code = status.last_error_code;
        this.last_error_msg = status.last_error_msg;
        this.successful_transfer_count = status.successful_transfer_count;
    }
	
	public StatusJSON () {
		this.connection_status = null;
		this.connection_ip = null;
		this.local_visibility = null;
		this.last_error_code = null;
		this.last_error_msg = null;
		this.successful_transfer_count = null;
	}
}
