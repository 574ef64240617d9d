package core.tracking.common.util;

import android.app.Dialog;
import android.content.Context;

import com.welratec.mobigps.R;

/**
 * A spinner dialog (layout custom_dialog) shown while a request runs. The back button does not
 * close it; the screen dismisses it when the request ends.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.custom_dialog);
        setCancelable(false);
    }
}
