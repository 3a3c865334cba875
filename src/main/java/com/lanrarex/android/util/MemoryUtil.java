/*
 * Builds a one-line text report of process memory: the heap limit from the Java runtime plus the
 * PSS, private dirty and shared dirty totals from Debug, all in megabytes.
 */
package com.lanrarex.android.util;

import android.os.Debug;

public class MemoryUtil {

    public static String showMemory() {
        Debug.MemoryInfo mi = new Debug.MemoryInfo();
        // getMemoryInfo fills the new MemoryInfo in place, so its totals are read only after this
        // call.
        Debug.getMemoryInfo(mi);
        // maxMemory() is in bytes, the Debug.MemoryInfo totals are in kB
        String mem = String.format("Memory: Max Mem:%.2fMB Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB", 
                (Runtime.getRuntime().maxMemory()/(1024.0*1024.0)),
                (mi.getTotalPss()/1024.0), (mi.getTotalPrivateDirty()/1024.0), (mi.getTotalSharedDirty()/1024.0));
        return mem;
    }

}
