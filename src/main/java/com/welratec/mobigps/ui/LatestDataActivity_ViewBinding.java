/*
 * Connects the latest-data layout to LatestDataActivity. Each of the six switches is found, cast
 * to SwitchCompat and given a change listener that forwards to onCheckChange; then the main panel
 * and the back icon's click handler are bound. These listeners exist once the constructor returns.
 * Any later setChecked in the activity, including the restore in onCreate, therefore reaches
 * onCheckChange and updates the checked count.
 */
package com.welratec.mobigps.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.mobigps.R;

public class LatestDataActivity_ViewBinding implements Unbinder {
    public LatestDataActivity_ViewBinding(final LatestDataActivity target, View source) {
        // One view variable is reused: each switch is looked up once and serves both as the field
        // value and as the listener's host.
        View view;
        view = Utils.findRequiredView(source, R.id.switch_time, "field 'switchTime' and method 'onCheckChange'");
        // castView throws if the found view is not a SwitchCompat, and names the field in its
        // message.
        target.switchTime = Utils.castView(view, R.id.switch_time, "field 'switchTime'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The original button is passed on so the activity can tell the switches apart by
                // id.
                target.onCheckChange(buttonView, isChecked);
            }
        });
        // The speed switch follows the same pattern, and its changes feed the same counter as the
        // other five.
        view = Utils.findRequiredView(source, R.id.switch_speed, "field 'switchSpeed' and method 'onCheckChange'");
        target.switchSpeed = Utils.castView(view, R.id.switch_speed, "field 'switchSpeed'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChange(buttonView, isChecked);
            }
        });
        // The altitude switch is wired the same way and also forwards to onCheckChange.
        view = Utils.findRequiredView(source, R.id.switch_altitude, "field 'switchAltitude' and method 'onCheckChange'");
        target.switchAltitude = Utils.castView(view, R.id.switch_altitude, "field 'switchAltitude'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChange(buttonView, isChecked);
            }
        });
        // The course switch is wired the same way and also forwards to onCheckChange.
        view = Utils.findRequiredView(source, R.id.switch_course, "field 'switchCourse' and method 'onCheckChange'");
        target.switchCourse = Utils.castView(view, R.id.switch_course, "field 'switchCourse'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChange(buttonView, isChecked);
            }
        });
        // The position switch is wired the same way. Its stored default is read differently in the
        // activity, but its changes count the same.
        view = Utils.findRequiredView(source, R.id.switch_position, "field 'switchPosition' and method 'onCheckChange'");
        target.switchPosition = Utils.castView(view, R.id.switch_position, "field 'switchPosition'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChange(buttonView, isChecked);
            }
        });
        // The accuracy switch is the last of the six that share onCheckChange. Another switch
        // would need a block like this one, plus its id in the activity's annotation and switch
        // statement and an entry in switchList.
        view = Utils.findRequiredView(source, R.id.switch_accuracy, "field 'switchAccuracy' and method 'onCheckChange'");
        target.switchAccuracy = Utils.castView(view, R.id.switch_accuracy, "field 'switchAccuracy'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChange(buttonView, isChecked);
            }
        });
        // panelMain is bound as a plain ViewGroup because the activity uses it only to anchor
        // snackbars.
        target.panelMain = Utils.findRequiredViewAsType(source, R.id.panel_main, "field 'panelMain'", ViewGroup.class);
        // The debounced listener ignores a click that arrives before the previous one has been
        // handled, so a double tap on back runs onClick once.
        Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
