/*
 * Holds a device reply's result and mac strings, set directly or parsed from JSON text through
 * JSONInputStream, whose two fields are then copied in.
 */
package com.solvedor.com.linkup;

/**
 * ResultJSON for Reply from the device. Mainly for reset function.
 */
public class ResultJSON {
	private static final String	TAG	= LinkUpCommunication.class.getSimpleName();
	private String result;
	private String mac;

    public String getResult() {
        return result;
    }
    public String getMac() {
        return mac;
    }


	public ResultJSON () {
		this.result = null;
		this.mac = null;
	}

	public ResultJSON(final String result, final String mac, final String ip) {
		this.result = result;
		this.mac = mac;
	}

    /**
     * Any parsing failure from JSONInputStream propagates as the declared Exception.
     */
    public ResultJSON(final String resultJSON) throws Exception {
        ResultJSON resultJson = new JSONInputStream(resultJSON).readObject(ResultJSON.class);
        this.result = resultJson.getResult();
        this.mac = resultJson.getMac();
    }
}
