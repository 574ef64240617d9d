/*
 * Connects SettingActivity to its layout. It looks up the two status text views and the main panel
 * by ID and assigns them to the activity's fields, checking each against the expected view type.
 * Taps on the back icon, the debug mode panel and the server configuration panel all go to the
 * single onClick method, which tells them apart by view ID. Each listener ignores rapid repeat
 * taps, so a double tap opens one screen or dialog. unbind clears nothing.
 */
package com.welratec.mobigps.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.mobigps.R;

public class SettingActivity_ViewBinding implements Unbinder {

    public SettingActivity_ViewBinding(final SettingActivity target, View view) {
        target.tvDebugModeStatus = Utils.findRequiredViewAsType(view, R.id.tv_debug_mode_status, "field 'tvDebugModeStatus'", AppCompatTextView.class);
        target.tvServerConfigurationValue = Utils.findRequiredViewAsType(view, R.id.tv_server_configuration_value, "field 'tvServerConfigurationValue'", AppCompatTextView.class);
        target.panelMain = Utils.findRequiredViewAsType(view, R.id.panel_main, "field 'panelMain'", ConstraintLayout.class);
        Utils.findRequiredView(view, R.id.iv_back, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.panel_debug_mode, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.panel_server_configuration, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
