/*
 * Immutable record of a Windows service name and the path of the executable it runs.
 */
package com.jalvelio.backup5.updater.win;

class WindowsServiceInfo {

    private final String serviceName;
    private final String executablePath;

    public WindowsServiceInfo(String serviceName, String executablePath) {
        this.serviceName = serviceName;
        this.executablePath = executablePath;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getExecutablePath() {
        return executablePath;
    }
}
