/*
 * Thread that joins a COM apartment for its whole run. run initializes COM on the new thread with
 * the chosen threading model, runs the target, and uninitializes in finally. This keeps the pair
 * balanced even when the target throws. verify sits outside the try, so a failed init throws
 * before the target starts and is not followed by CoUninitialize.
 */
package com.jalvelio.agentframework.os.windows.com;

import com.jalvelio.util.os.windows.api.Ole32;
import com.jalvelio.util.os.windows.api.WindowsJna;

public final class ComThread extends Thread
{
    public static enum Model{;}

    private final Ole32 ole32;
    private final int threadingModel;

    /**
     * Defaults to the apartment-threaded model.
     */
    public ComThread(Runnable target)
    {
        super(target);
        this.threadingModel = 2; // COINIT_APARTMENTTHREADED
        ole32 = WindowsJna.OLE32.get();
    }

    public ComThread(int threadingModel, ThreadGroup group, String name, Runnable target)
    {
        super(group, target, name);
        ole32 = WindowsJna.OLE32.get();
        this.threadingModel = threadingModel;
    }
    @Override
    public void run()
    {
        // Done here rather than in a constructor because COM initialization applies to the calling
        // thread, and constructors run on the creating thread.
        ole32.CoInitializeEx(null, threadingModel).verify();
        try
        {

            super.run();

        }
        finally
        {
            ole32.CoUninitialize();
        }

    }
}
