package com.melnelio.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManage {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
