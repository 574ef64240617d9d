/*
 * First-run screen where the user picks standard or power saving mode. The choice and its tracking
 * settings are saved to shared preferences and the dashboard opens, and once a mode is saved,
 * later launches go straight to the dashboard.
 */
package com.welratec.mobigps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;

public class UserModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mode);
        ButterKnife.bind(this);
        // A saved userMode means a mode was already chosen, so the dashboard opens directly. This
        // activity is finished so that Back from the dashboard does not return to it.
        if (!getSharedPrefs().get("userMode").isEmpty()) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
    }

    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.panel_standard_mode:
                // Both modes write the same five keys. A key added to one branch must also be
                // added to the other, or switching modes leaves the earlier value in place.
                getSharedPrefs().put("userMode", "standardMode");
                getSharedPrefs().putInt("locationRequestInterval", 5000);
                getSharedPrefs().putInt("locationSendingInterval", 1);
                getSharedPrefs().putInt("locationSendingDefaultInterval", 30000);
                getSharedPrefs().putBoolean("powerSaverStatus", false);
                startActivity(new Intent(this, DashboardActivity.class));
                // finish does not stop this method, so the event is still logged after the
                // dashboard is started.
                finish();
                getEventTracker().log("User Mode --> Standard Mode");
                break;
            case R.id.panel_power_saving_mode:
                // Writes the same keys as standard mode, with larger interval values and the power
                // saver flag set.
                getSharedPrefs().put("userMode", "powerSavingMode");
                getSharedPrefs().putInt("locationRequestInterval", 60000);
                getSharedPrefs().putInt("locationSendingInterval", 5);
                getSharedPrefs().putInt("locationSendingDefaultInterval", 60000);
                getSharedPrefs().putBoolean("powerSaverStatus", true);
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
                getEventTracker().log("User Mode --> Power Saving Mode");
                break;
        }
    }
}
