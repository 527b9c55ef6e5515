package com.brivotra.clubapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public class Utility {

    public static void ShowLongNotification(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Shows the message in a dialog whose OK button runs onOk, which may be null. */
    public static void dialog(String message, Context context, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .show();
    }
}
