/*
 * Wires the debug screen's layout to DebugModeActivity. It fills the two view fields and sends
 * clicks on the back icon and the send-logs panel to the activity's onClick, which tells them
 * apart by view id. The switch's change listener is not set here; the activity attaches itself in
 * onCreate.
 */
package com.welratec.mobigps.ui;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.mobigps.R;

public class DebugModeActivity_ViewBinding implements Unbinder {
    public DebugModeActivity_ViewBinding(final DebugModeActivity target, View source) {
        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a mismatched layout fails at bind time.
        target.switchDebug = Utils.findRequiredViewAsType(source, R.id.switch_debug, "field 'switchDebug'", SwitchCompat.class);
        target.panelMain = Utils.findRequiredViewAsType(source, R.id.panel_main, "field 'panelMain'", ConstraintLayout.class);
        // Both click targets share onClick. The debounced listener ignores a repeat tap that
        // arrives before the first one is handled.
        Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.panel_send_logs, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
