/*
 * String tags that mark where a view was reached from.
 */
package com.lib.constants;

public class ViewFromConstants {
    public static final String FROM_LOGICFAILURE = "logicFailure";
    public static final String FROM_SHOW_MESSAGE = "showMessageTab";
}
