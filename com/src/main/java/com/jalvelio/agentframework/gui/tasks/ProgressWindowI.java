package com.jalvelio.agentframework.gui.tasks;

import com.jalvelio.agentframework.logging.Logger;
import com.jalvelio.agentframework.tasks.CompoundTask;
import com.jalvelio.util.gui.HideListener;

/**
 * Window that shows progress for a CompoundTask and offers cancelling it. Set the task and options
 * before making it visible.
 */
public interface ProgressWindowI {

    void setVisible(boolean visible);

    void progressThreadCompleted();

    /**
     * this method needs to be called before setVisible() is called so that the window knows
     * what the cancel handler is handling to do before closing itself
     *
     * @param task cancel handler to be called upon pushing Cancel button before closing itself
     */
    void setTask(CompoundTask task);

    void setCancelMessageKey(String cancelKey);

    void setTitle(String title);

    void setModal(boolean modal);

    Logger getLogger();

    void setShowBanner(boolean showBanner);

    /**
     * When enabled, the window closes itself once the task completes.
     */
    void setAutoClose(boolean autoClose);

    boolean isCanceled();

    void addHideListener(HideListener listener);

}
