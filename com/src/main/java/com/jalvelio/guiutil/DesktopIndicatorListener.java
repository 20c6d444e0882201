package com.jalvelio.guiutil;

/**
  * Callback notified when a {@link DesktopIndicator} is clicked.
  */
public interface DesktopIndicatorListener {
    /**
     * Method that will be called when a desktop indicator is double-clicked.
     *
     * @param dldit The desktop tray item which was clicked.
     */
    public void onDesktopIndicatorClicked(DesktopIndicator dldit);
}
