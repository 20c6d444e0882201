/*
 * Process record that adds the full command line to the id and executable path held by
 * WindowsProcessInfo.
 */
package com.jalvelio.backup5.updater.win;

class WindowsExtendedProcessInfo extends WindowsProcessInfo {

    private final String commandLine;

    public WindowsExtendedProcessInfo(int processId, String executablePath, String commandLine) {
        super(processId, executablePath);
        this.commandLine = commandLine;
    }

    public String getCommandLine() {
        return commandLine;
    }
}
