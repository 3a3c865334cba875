/*
 * Declares one method that hands out an ActionManager.
 */
package com.lanrarex.android.util;

import com.lanrarex.android.widget.ActionManager;

public interface FoxflyManager {

    public ActionManager getActionManager();
    
}
