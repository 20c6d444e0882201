/*
 * Loads the files of one folder on a background task, in chunks, and hands each chunk to a
 * DataLoadListener and, if one was given, to a TreeNodeLoadListener. startChildrenLoad wraps the
 * work in startTask. The task first tries to connect the static folder accessor shared by all
 * instances when it is still null. When that connection cannot be made, every fetch of that load
 * goes through the SelectionTreeI proxy instead. Each load opens its own session, asks for 200
 * entries first and larger chunks after, and stops on a short chunk, an interrupt (which also ends
 * the scan on the server) or the third failed fetch.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.core.Manager;
import com.jalvelio.agentframework.gui.tasks.TaskFinishedCallBack;
import com.jalvelio.agentframework.selection.FolderAccessor;
import com.jalvelio.agentframework.selection.SelectionTreeI;
import com.jalvelio.agentframework.settings.UserSetting;
import com.jalvelio.agentframework.util.Shortcuts;
import com.jalvelio.util.file.FileSet;
import com.jalvelio.util.text.StringUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class RpcFileTableLoader extends AbstractRpcTableLoader<File, File[]> {
   private static final Logger log = Logger.getLogger(RpcFileTableLoader.class);

   /**
    * Passed to the superclass constructor as its RMI flag; being a constant, every instance passes
    * true.
    */
   private static final boolean USE_RMI = true;

   /**
    * Optional second receiver of each chunk; when null, chunks go only to the DataLoadListener.
    */
   private final TreeNodeLoadListener<File> treeListener;

   /**
    * Shared by all instances and all loads; it stays null until a connect succeeds, so a failed
    * connect is tried again at the start of the next load.
    */
   static FolderAccessor rmiFolderAccessor;

   /**
    * Uses the backup tree service from the Manager's core factory, reached through a
    * TreeNodeLoaderProxy, with no tree listener.
    */
   public RpcFileTableLoader() {
      this(new TreeNodeLoaderProxy(new TreeNodeLoaderProxy.Factory() {
         @Override
         public SelectionTreeI createSelectionTree() throws RuntimeException {
            try {
               return Manager.getInstance().getCoreFactory().getBackupTreeService();
            } catch(Exception e) {
               RuntimeException e2 = new RuntimeException("Illegal state - could not get an instance of BackupTreeService", e);
               // The wrapper takes over the cause's stack trace so logs point at the failed
               // service lookup rather than at this factory.
               e2.setStackTrace(e.getStackTrace());
               throw e2;
            }
         }
      }), null);
   }

   /**
    * Same lookup as the no-argument constructor, but chunks are also sent to the given tree
    * listener.
    */
   public RpcFileTableLoader(final TreeNodeLoadListener<File> listener) {
      this(new TreeNodeLoaderProxy(new TreeNodeLoaderProxy.Factory() {
         @Override
         public SelectionTreeI createSelectionTree() throws RuntimeException {
            try {
               return Manager.getInstance().getCoreFactory().getBackupTreeService();
            } catch(Exception e) {
               RuntimeException e2 = new RuntimeException("Illegal state - could not get an instance of BackupTreeService", e);
               e2.setStackTrace(e.getStackTrace());
               throw e2;
            }
         }
      }), listener);
   }

   public RpcFileTableLoader(SelectionTreeI proxy, final TreeNodeLoadListener<File> listener) {
      // Opens a fresh session on the proxy itself and hands it to the main constructor.
      this(proxy, proxy.getNewSession(), listener);
   }

   public RpcFileTableLoader(SelectionTreeI proxy, String session, final TreeNodeLoadListener<File> listener) {
      super(proxy, session, USE_RMI);

      treeListener = listener;
   }


   /**
    * Returns the Terminator that startTask produces for the background run; the folder's entries
    * arrive later through the listeners, not as a return value.
    */
   public DataLoader.Terminator startChildrenLoad(final File folder, final DataLoadListener<File, File[]> listener,
         final TaskFinishedCallBack taskFinishedCallBack) {

      return startTask(new Runnable() {

         public void run() {
            if(rmiFolderAccessor == null) {
               try {
                  // Connected lazily on the worker thread; on failure the warning is logged and
                  // loading carries on over the proxy.
                  rmiFolderAccessor = FolderAccessorConnector.connect();
               } catch(Exception e) {
                  log.warn("Could not use RMI: ", e);
               }
            }

            long startTimeMs = System.currentTimeMillis();
            // A new session per load, so that terminateFileScan on interrupt names the same
            // session the chunk requests used.
            String session = getNewSession();
            // Whether folders are listed next to files follows the user setting at the moment the
            // load starts.
            boolean includeFolders = Shortcuts.$UB(UserSetting.VIEW_FILESELECT_SHOW_FOLDERS);
            long start = System.currentTimeMillis();
            int total = 0;
            try {
               int minChunkSize = 0; // 0 marks the first chunk
               for(int retries = 3; retries > 0;) {
                  try {
                     long batchStart = System.currentTimeMillis();
                     
                     // The first request asks for exactly 200 entries; later ones ask for at least
                     // the current minimum and at most 5000.
                     int min = minChunkSize == 0 ? 200 : minChunkSize;
                     int max = minChunkSize == 0 ? 200 : 5000;
                     
                     FileSet result = rmiFolderAccessor == null ? proxy.getFilesChunk(session, folder, includeFolders, true, min, max) : 
                                                               rmiFolderAccessor.getFilesChunk(session, folder, includeFolders, true, min, max);
                     StringUtils.benchmark("GUI: getFilesChunk", batchStart);
                     
                     long time = System.currentTimeMillis() - batchStart;
                     
                     final File[] files;
                     final int count;
                     // A null result counts as an empty chunk, and the listeners still receive it
                     // as an empty array.
                     if(result == null) {
                        files = new File[0];
                        count = 0;
                     } else {
                        files = result.getFiles();
                        count = files.length;
                     }
                     total += count;
                     log.debug("Time to load " + count + " items: " + time + "ms");

                     // During the first chunk the minimum is 0, so the first chunk never ends the
                     // load, even when empty; after it, a second chunk of 700 entries against the
                     // minimum of 1000, for example, sets done and ends the load.
                     boolean done = count < minChunkSize;
                     // Every chunk, the last included, is delivered with the done flag, so
                     // listeners can tell which batch is final.
                     listener.addData(done, folder, files);

                     if(treeListener != null) {
                        treeListener.addChildren(done, folder, files);
                     }

                     if(done) {
                        StringUtils.benchmark("GUI: RpcFileTableLoader", startTimeMs);
                        if(taskFinishedCallBack != null) {
                           taskFinishedCallBack.finished();
                        }
                        break; // all done
                     }
                     // Interruption is checked here, between chunks, and in the pause before a
                     // retry. Here it ends the server-side scan and leaves the loop through the
                     // catch below.
                     if(Thread.interrupted()) {
                        throw new InterruptedException();
                     }
                     // The minimum grows after each chunk: 1000 after the first, then doubling to
                     // 2000 and 4000, never beyond the maximum of 5000.
                     if(minChunkSize == 0) {
                        minChunkSize = 1000;
                     } else {
                        minChunkSize = Math.min(5000, Math.max(minChunkSize, (int) (minChunkSize * 2.0)));
                     }

                  } catch(InterruptedException e) {
                     // Asks the server to stop scanning this folder in the session used for the
                     // chunks.
                     proxy.terminateFileScan(session, folder);
                     log.info("Terminated file table loader of " + folder);
                     if(taskFinishedCallBack != null) {
                        taskFinishedCallBack.finished();
                     }
                     break;
                  } catch(Exception e) {
                     // Only failed fetches use up a retry and successful chunks leave the count
                     // unchanged, so three failures anywhere in the load end it.
                     retries--;
                     log.error("Failed loading children.", e);
                     // The third failed fetch ends the load.
                     if(retries == 0) {
                        if(taskFinishedCallBack != null) {
                           taskFinishedCallBack.finished();
                        }
                        break;
                     }
                     try {
                        Thread.sleep(2000); // wait before retrying
                     } catch(InterruptedException e1) {
                        log.error("Loading children interrupted.", e);
                        // Restores the interrupt flag so the code running this task still sees it.
                        Thread.currentThread().interrupt();
                        break;
                     }
                  }
               }
            } finally {
               // Runs on every exit from the loop and logs the total over all chunks and whether
               // the fetches went over RMI or over the proxy, which the log labels XML.
               long time = System.currentTimeMillis() - start;
               log.debug("Time to load " + total + " items: " + time + "ms" + (rmiFolderAccessor == null ? "(XML)" : "(RMI)"));
            }
         }
      });
   }
}
