package com.WazaBe.HoloEverywhere;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for HoloEverywhere's HoloAlertDialogBuilder (not served): the platform's
 * AlertDialog.Builder, which already draws Holo-style dialogs on the API levels run here.
 */
public class HoloAlertDialogBuilder extends AlertDialog.Builder {

    public HoloAlertDialogBuilder(Context context) {
        super(context);
    }
}
