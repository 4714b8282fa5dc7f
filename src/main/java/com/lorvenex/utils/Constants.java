/*
 * Gives the package name of the app that the passed context belongs to.
 */
package com.lorvenex.utils;

import android.content.Context;

public class Constants {

    public static String GET_PACKAGE_NAME(Context context) {
        return context.getPackageName();
    }
}
