/*
 * Immutable record of one process: its numeric id and the path of its executable.
 */
package com.jalvelio.backup5.updater.win;

class WindowsProcessInfo {

    private final int processId;
    private final String executablePath;

    public WindowsProcessInfo(int processId, String executablePath) {
        this.processId = processId;
        this.executablePath = executablePath;
    }

    public int getProcessId() {
        return processId;
    }

    public String getExecutablePath() {
        return executablePath;
    }
}
