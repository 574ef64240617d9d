/*
 * Routes taps on the standard mode and power saving mode panels to UserModeActivity's onClick
 * method, which tells them apart by view ID. Each listener ignores rapid repeat taps, so a double
 * tap does not save the mode or open the dashboard twice. unbind releases nothing.
 */
package com.welratec.mobigps.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.mobigps.R;

public class UserModeActivity_ViewBinding implements Unbinder {

    public UserModeActivity_ViewBinding(final UserModeActivity target, View view) {
        Utils.findRequiredView(view, R.id.panel_standard_mode, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(view, R.id.panel_power_saving_mode, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
