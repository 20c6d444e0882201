/*
 * A BeanTable of backup set ids that sizes itself to its rows and refreshes on a Swing timer. Each
 * tick runs the optional refresh task, resizes the table when the row count changed, and resets
 * the timer delay from the refresh interval. Setting the task or the interval triggers a full
 * refresh at once, so both take effect immediately. The timer stops in removeNotify and starts
 * again in addNotify.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.backupsets.BackupSetId;
import com.jalvelio.agentframework.selection.beantable.BeanTable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class BackupQueueTable extends BeanTable<Void, BackupSetId> {
    private final Timer         timer;
    private Runnable            refreshTask;
    private int                 refreshIntervalSec  = 3;
    /**
     * A row count is never -1, so the first refresh always sizes the table.
     */
    private int                 lastRowCount        = -1;

    public BackupQueueTable()
    {
        super(BackupSetId.class, new ActionTableModel<BackupSetId>(BackupSetId.class));
        timer = new Timer(refreshIntervalSec*1000, refreshTimerTask);
        setOpaque(true);
        refresh();
        timer.start();
    }

    /**
     * refresh sets the size of the table according to the number of items
     */
    @Override
    public void refresh()
    {
        Runnable task = refreshTask;
        if (task != null) task.run();
        int					count = getRowCount();
        if (count != lastRowCount) {
            // For example, 16-pixel rows and 5 rows give a height of 84 including the 4 extra
            // pixels; the width stays unchanged.
            int h = getRowHeight()*count;
            int w = getWidth();
            Dimension dim = new Dimension(w, h+4);
            setSize(dim);
            setPreferredSize(dim);
            setMinimumSize(dim);
            setMaximumSize(dim);
            lastRowCount = count;
        }
        // based on the refresh-interval we update the timer.			
        int intervalMS = getRefreshIntervalSec()*1000;
        // The delay is reset on every refresh, so a new interval applies from the next tick.
        timer.setDelay(intervalMS);
    }

    public void setRefreshTask(Runnable refreshTask)
    {
        this.refreshTask = refreshTask;
        refresh();
    }

    public Runnable getRefreshTask()
    {
        return refreshTask;
    }

    public void setRefreshIntervalSec(int refreshIntervalSec)
    {
        this.refreshIntervalSec = refreshIntervalSec;
        refresh();
    }

    public int getRefreshIntervalSec() 
    {
        // Values below 1 become one second.
        return Math.max(refreshIntervalSec, 1);
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        // Starts the timer again after removeNotify stopped it.
        timer.start();
    }

    @Override
    public void removeNotify()
    {
        timer.stop();
        super.removeNotify();
    }

    private final ActionListener refreshTimerTask = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            refresh();
        }
    };
}
