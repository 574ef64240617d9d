/*
 * Connects DashboardActivity to its layout: each annotated field is filled by finding its view id
 * under the source view and casting it to the field's type, and each interactive view gets a
 * listener that forwards to the activity. Clicks on the data upload, battery saver, SOS, edit and
 * settings views all go to the one onClick method, which switches on the view id, while the
 * tracker checkbox forwards to onCheckChanged. The activity's bound fields can be used only after
 * this constructor has run.
 */
package com.welratec.mobigps.ui;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.mobigps.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  /**
   * Each required lookup throws if the id is missing from the layout, and the text passed with it
   * names the field or method affected in that error.
   */
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.iv_data_upload, "field 'ivDataUpload' and method 'onClick'");
    target.ivDataUpload = Utils.castView(view, R.id.iv_data_upload, "field 'ivDataUpload'", AppCompatImageView.class);
    // The debouncing listener drops a second click that arrives while the first is still being
    // handled, so a double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_battery_saver, "field 'ivBatterySaver' and method 'onClick'");
    target.ivBatterySaver = Utils.castView(view, R.id.iv_battery_saver, "field 'ivBatterySaver'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no listener are only looked up and cast in one step.
    target.ivHistoryDataIndicator = Utils.findRequiredViewAsType(source, R.id.iv_history_data_indicator, "field 'ivHistoryDataIndicator'", AppCompatImageView.class);
    target.ivInternetConnectionStatus = Utils.findRequiredViewAsType(source, R.id.iv_internet_connection_status, "field 'ivInternetConnectionStatus'", AppCompatImageView.class);
    target.ivGpsStatus = Utils.findRequiredViewAsType(source, R.id.iv_gps_status, "field 'ivGpsStatus'", AppCompatImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", AppCompatTextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", AppCompatTextView.class);
    target.tvAltitude = Utils.findRequiredViewAsType(source, R.id.tv_altitude, "field 'tvAltitude'", AppCompatTextView.class);
    target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", AppCompatTextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", AppCompatTextView.class);
    target.tvAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_accuracy, "field 'tvAccuracy'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_tracker, "field 'btnTracker' and method 'onCheckChanged'");
    target.btnTracker = Utils.castView(view, R.id.btn_tracker, "field 'btnTracker'", AppCompatCheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sos, "field 'btnSOS' and method 'onClick'");
    target.btnSOS = Utils.castView(view, R.id.btn_sos, "field 'btnSOS'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.panelTime = Utils.findRequiredViewAsType(source, R.id.panel_time, "field 'panelTime'", ConstraintLayout.class);
    target.panelSpeed = Utils.findRequiredViewAsType(source, R.id.panel_speed, "field 'panelSpeed'", ConstraintLayout.class);
    target.panelAltitude = Utils.findRequiredViewAsType(source, R.id.panel_altitude, "field 'panelAltitude'", ConstraintLayout.class);
    target.panelCourse = Utils.findRequiredViewAsType(source, R.id.panel_course, "field 'panelCourse'", ConstraintLayout.class);
    target.panelPosition = Utils.findRequiredViewAsType(source, R.id.panel_position, "field 'panelPosition'", ConstraintLayout.class);
    target.panelAccuracy = Utils.findRequiredViewAsType(source, R.id.panel_accuracy, "field 'panelAccuracy'", ConstraintLayout.class);
    target.panelMain = Utils.findRequiredViewAsType(source, R.id.panel_main, "field 'panelMain'", ConstraintLayout.class);
    // The edit and settings views have no field in the activity; they are looked up only to attach
    // their click listeners.
    view = Utils.findRequiredView(source, R.id.iv_edit_gps_data_option, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nothing is released here, so the fields and listeners stay in place for as long as the
   * activity exists.
   */
  @Override
  public void unbind() {
  }
}
