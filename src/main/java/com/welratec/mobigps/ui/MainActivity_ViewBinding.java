/*
 * Connects the start button in MainActivity's layout to its onClick method through a click
 * listener that ignores rapid repeat taps. unbind releases nothing.
 */
package com.welratec.mobigps.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratec.mobigps.R;

public class MainActivity_ViewBinding implements Unbinder {

    public MainActivity_ViewBinding(final MainActivity target, View view) {
        Utils.findRequiredView(view, R.id.btn_Start, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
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
