/*
 * Wraps a BeanTable in a scroll pane sized to its rows and refreshes it on a Swing timer. Each
 * tick calls refresh, which first runs the optional refresh task, then resizes table and pane only
 * when the row count changed, and finally sets the timer delay from the current interval. The
 * timer runs from construction, stops in removeNotify and starts again in addNotify. Background,
 * foreground and opacity are passed on to the viewport or table so that the pane matches its
 * table.
 */
package com.jalvelio.agentframework.gui.backupselectiontree;

import com.jalvelio.agentframework.selection.beantable.BeanTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.Timer;

/**
 * The ActionTable embeds a {@link BeanTable} into a scroll-pane and refreshes it periodically,
 * resizing it to the number of rows.
 *
 * @param <T>
 */
public class ActionTable<T> extends JScrollPane {
    private final BeanTable<Void, T>    table;
    private final Timer                 timer;
    private Runnable                    refreshTask;
    private int                         refreshIntervalSec  = 3;
    /**
     * A row count is never -1, so the first refresh always sizes the table.
     */
    private int                         lastRowCount        = -1;

    public ActionTable(Class<T> beanClass)
    {
        this(new BeanTable<Void, T>(beanClass, new ActionTableModel<T>(beanClass)));
    }

    public ActionTable(Class<T> beanClass, int vsbPolicy, int hsbPolicy)
    {
        this(new BeanTable<Void, T>(beanClass, new ActionTableModel<T>(beanClass)), vsbPolicy, hsbPolicy);
    }

    public ActionTable(BeanTable<Void, T> table)
    {
        this(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public ActionTable(BeanTable<Void, T> table, int vsbPolicy, int hsbPolicy)
    {
        super(table, vsbPolicy, hsbPolicy);
        this.table = table;
        // Field initializers, including refreshTimerTask, run right after super(), so the listener
        // already exists here even though it is declared last.
        timer = new Timer(refreshIntervalSec*1000, refreshTimerTask);
        // Sizes the table once before the timer's first tick.
        refresh();
        timer.start();
    }

    /**
     * refresh sets the size of the table according to the number of items
     */
    public void refresh()
    {
        // Reading the field once into a local means the null test and the call both see the same
        // task.
        Runnable task = refreshTask;
        if (task != null) task.run();
        BeanTable<Void, T>     table = getTable();
        int                 count = table.getRowCount();
        if (count != lastRowCount) {
            // dw is the pane's extra width around the table.
            int dw = getWidth()-table.getWidth();
            int h = getTable().getRowHeight()*count;
            int w = getTable().getWidth();
            Dimension dim = new Dimension(w, h+4);
            table.setSize(dim);
            table.setPreferredSize(dim);
            table.setMinimumSize(dim);
            table.setMaximumSize(dim);
            // Height adds the borders and the column header to the table's height. With 16-pixel
            // rows and 5 rows, the table is 84 high and the pane 84 plus borders and header.
            Insets in = getInsets();
            JViewport header = getColumnHeader();
            h = h+4+in.top+in.bottom+(header != null ? header.getPreferredSize().height : 0);
            // Width grows by dw only when the pane is wider than the table; if both are still 0
            // before layout, nothing is added.
            w = (dw > 0 ? w+dw : w);
            dim = new Dimension(w, h);
            setSize(dim);
            setPreferredSize(dim);
            setMinimumSize(dim);
            setMaximumSize(dim);
            lastRowCount = count;
        }
        // based on the refresh-interval we update the timer.      
        int intervalMS = getRefreshIntervalSec()*1000;
        // A changed interval takes effect here, on the next refresh, not in setRefreshIntervalSec.
        timer.setDelay(intervalMS);
    }

    public void setRefreshTask(Runnable refreshTask)
    {
        this.refreshTask  = refreshTask;
        if (refreshTask != null) 
        {
            // Runs the task at once but does not resize; resizing waits for the next refresh.
            refreshTask.run();
        }
    }

    public Runnable getRefreshTask()
    {
        return refreshTask;
    }

    public void setRefreshIntervalSec(int refreshIntervalSec)
    {
        // The task runs early only when the interval drops by at least two seconds. From 3 to 1 it
        // runs (1 < 2); from 3 to 2 it does not.
        boolean needsRefresh = (refreshIntervalSec < this.refreshIntervalSec-1);
        this.refreshIntervalSec = refreshIntervalSec;
        if (needsRefresh)
        {
            Runnable task = refreshTask;
            if (task != null) 
            {
                task.run();           
            }
        }
    }

    public int getRefreshIntervalSec() 
    {
        // Zero or negative intervals count as one second, so the timer delay is at least 1000 ms.
        return Math.max(refreshIntervalSec, 1);
    }

    /**
     * @return Returns the table
     */
    public BeanTable<Void, T> getTable()
    {
        return table;
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        // Restarts the timer that removeNotify stopped.
        if (!timer.isRunning()) timer.start();
    }

    @Override
    public void removeNotify()
    {
        timer.stop();
        super.removeNotify();
    }

    @Override
    public void setBackground(Color color)
    {
        super.setBackground(color);
        JViewport viewPort = getViewport();
        // The viewport paints behind the table, so it takes the same color; the null check covers
        // calls made while no viewport is set.
        if (viewPort != null) viewPort.setBackground(color);
    }

    @Override
    public void setForeground(Color color)
    {
        super.setForeground(color);
        JTable table = getTable();
        // The table field is still null if this runs from the JScrollPane constructor before the
        // field is assigned.
        if (table != null) table.setForeground(color);
    }
   
    @Override
    public void setOpaque(boolean isOpaque)
    {
        super.setOpaque(isOpaque);
        JViewport viewPort = getViewport();
        if (viewPort != null) viewPort.setOpaque(isOpaque);
    }

    private final ActionListener refreshTimerTask = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            refresh();
        }
    };
}
