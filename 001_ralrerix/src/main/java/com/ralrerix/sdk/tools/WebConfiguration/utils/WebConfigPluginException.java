/*
 * Checked exception whose printStackTrace prints nothing while the static DEBUG flag is false.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

public class WebConfigPluginException extends Exception {
    
    public static boolean DEBUG = true;
    
    @Override
    public void printStackTrace()
    {
        if(DEBUG)super.printStackTrace();
    }

}
