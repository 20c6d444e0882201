/*
 * Integer task ID codes, numbered 0 to 11 with no gaps or repeats.
 */
package com.jalvelio.agentframework.tasks;

/**
 * Lists possible values for task IDs
 */
public final class TaskIdConstants {
   /**
    * Zero is the plain idle ID; the IDLE_ variants below use their own codes 5, 6, 7 and 9 rather
    * than sharing it.
    */
   public final static int IDLE_TASK                  = 0;
   
   public final static int BACKUP_TASK                = 1;
   public final static int RESTORE_TASK               = 2;
   public final static int HEALTH_CHECK_TASK          = 3;
   public final static int UPDATE_CACHE               = 4;

   public final static int IDLE_FAIL                  = 5;
   public final static int IDLE_ERRORS                = 6;
   public final static int IDLE_WARNINGS              = 7;
   public final static int INSTALL_UPDATE             = 8;
   public final static int IDLE_EMPTY                 = 9;
   public final static int AUTO_UPDATE                = 10;
   public final static int CHECK_AND_DOWNLOAD_UPDATE  = 11;
}
