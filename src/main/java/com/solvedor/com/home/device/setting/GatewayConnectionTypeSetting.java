package com.solvedor.com.home.device.setting;

import android.support.annotation.LayoutRes;

import com.solvedor.com.R;
import com.solvedor.com.models.enums.GatewayConnectionStatus;

/**
 * Shows the gateway connection status as the value. Clicks go through the base onClick, which
 * reports that status.
 */
public class GatewayConnectionTypeSetting extends DeviceSetting<GatewayConnectionStatus> {


    /**
     * GatewayConnectionTypeSetting setting constructor
     *
     * @param type     type of setting
     * @param enabled  status whether setting is enabled or disabled
     */
    protected GatewayConnectionTypeSetting(final int type, final boolean enabled, final GatewayConnectionStatus value) {
        // The type comes from the caller. Title and subtitle stay null.
        super(type, null, null, enabled, value);
    }

    @Override
    public @LayoutRes int getLayoutId() {
        return R.layout.view_gateway_setting_connection_type;
    }
}
