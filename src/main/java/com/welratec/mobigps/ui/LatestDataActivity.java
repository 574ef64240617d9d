/*
 * Lets the user choose which six location values are shown, and requires exactly four switches to
 * be checked. checkedCount is kept in step with the switches only through onCheckChange. That
 * method also disables the unchecked switches once four are on, and re-enables all of them when
 * fewer are on. Stored choices are reloaded in onCreate along the same listener path. The
 * selection is saved only from onBackPressed, and only when exactly four switches are checked;
 * otherwise the screen stays open and shows a hint.
 */
package com.welratec.mobigps.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;

import java.util.ArrayList;

public class LatestDataActivity extends BaseActivity {

    /**
     * UI views
     */
    @BindView(R.id.switch_time)
    SwitchCompat switchTime;
    @BindView(R.id.switch_speed)
    SwitchCompat switchSpeed;
    @BindView(R.id.switch_altitude)
    SwitchCompat switchAltitude;
    @BindView(R.id.switch_course)
    SwitchCompat switchCourse;
    @BindView(R.id.switch_position)
    SwitchCompat switchPosition;
    @BindView(R.id.switch_accuracy)
    SwitchCompat switchAccuracy;
    @BindView(R.id.panel_main)
    ViewGroup panelMain;

    /**
     * Number of checked switches
     */
    private int checkedCount;

    /**
     * Switches whose enabled state follows the selection limit
     */
    private ArrayList<SwitchCompat> switchList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_data);
        ButterKnife.bind(this);

        // Order matters: binding attaches the change listeners, and the list must exist before
        // restoring. Each restored switch that changes state runs updateSwitchLimit, which loops
        // over switchList.
        initSwitchList();
        restoreSwitchStates();
    }

    @OnCheckedChanged({R.id.switch_time, R.id.switch_speed, R.id.switch_altitude, R.id.switch_course, R.id.switch_position, R.id.switch_accuracy})
    void onCheckChange(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_time:
            case R.id.switch_speed:
            case R.id.switch_altitude:
            case R.id.switch_course:
            case R.id.switch_position:
            case R.id.switch_accuracy:
                // All six ids take the same path, and each real change moves the count by one.
                updateSwitchLimit(isChecked);
                break;
        }
    }

    /**
     * Worked case: with three switches checked, checking a fourth makes the count 4 and disables
     * the two unchecked switches. Unchecking any one then drops the count to 3 and re-enables all
     * six. The count is never read back from the switches, so it stays correct only while every
     * change passes through here.
     */
    private void updateSwitchLimit(boolean isChecked) {
        if (isChecked) {
            checkedCount = checkedCount + 1;
        } else {
            checkedCount = checkedCount - 1;
        }

        // Disable other switches if four switches are already enabled
        for (SwitchCompat switchCompat : switchList) {
            if (checkedCount == 4) {
                if (!switchCompat.isChecked()) {
                    switchCompat.setEnabled(false);
                }
            } else {
                switchCompat.setEnabled(true);
            }
        }
    }

    /**
     * Set all switches inside list
     */
    private void initSwitchList() {
        switchList = new ArrayList<>();
        switchList.add(switchTime);
        switchList.add(switchSpeed);
        switchList.add(switchAltitude);
        switchList.add(switchCourse);
        switchList.add(switchPosition);
        switchList.add(switchAccuracy);
    }

    /**
     * Restore switch states if user open activity second time.
     */
    private void restoreSwitchStates() {
        // Each setChecked that changes a switch fires onCheckChange, so these calls also rebuild
        // checkedCount from the stored choices.
        switchTime.setChecked(getSharedPrefs().getBoolean("switchTime", true));
        switchSpeed.setChecked(getSharedPrefs().getBoolean("switchSpeed", true));
        switchAltitude.setChecked(getSharedPrefs().getBoolean("switchAltitude", true));
        switchCourse.setChecked(getSharedPrefs().getBoolean("switchCourse", true));
        // These two use the single-argument getBoolean, unlike the four above, which default to true.
        switchPosition.setChecked(getSharedPrefs().getBoolean("switchPosition"));
        switchAccuracy.setChecked(getSharedPrefs().getBoolean("switchAccuracy"));
    }

    /**
     * Saves the selection and leaves only when exactly four values are selected.
     */
    @Override
    public void onBackPressed() {
        // Nothing is saved and the screen stays open unless the count is exactly four.
        if (checkedCount == 4)
        {
            getSharedPrefs().putBoolean("switchTime", switchTime.isChecked());
            getSharedPrefs().putBoolean("switchSpeed", switchSpeed.isChecked());
            getSharedPrefs().putBoolean("switchAltitude", switchAltitude.isChecked());
            getSharedPrefs().putBoolean("switchCourse", switchCourse.isChecked());
            getSharedPrefs().putBoolean("switchPosition", switchPosition.isChecked());
            getSharedPrefs().putBoolean("switchAccuracy", switchAccuracy.isChecked());

            super.onBackPressed();
        } else {
            showSnackbar(panelMain, getString(R.string.select_at_least_four_data));
        }
    }

    @OnClick({R.id.iv_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon goes through the same four-switch check as the system back button.
                onBackPressed();
                break;
        }
    }
}
