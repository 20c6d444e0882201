/*
 * Controls Windows services by running the sc command and reading its text output. Start and stop
 * only issue the request. The waitFor methods then poll sc query about once a second and map its
 * output to a WindowsServiceStatus. Polling ends when the START or STOP transition completes,
 * fails or runs out of retries.
 */
package com.jalvelio.backup5.updater.win;

import com.jalvelio.backup5.updater.util.ExecResult;
import com.jalvelio.backup5.updater.util.Logger;
import com.jalvelio.backup5.updater.util.Util;

import java.io.IOException;

public class WindowsService {

    private final Logger logger;

    public WindowsService(Logger logger) {
        this.logger = logger;
    }

    /**
     * The first status in declaration order whose key appears anywhere in the sc output is
     * returned; output containing none of the keys gives UNKNOWN.
     */
    private WindowsServiceStatus getServiceStatus(String serviceName) throws IOException, InterruptedException {
        logger.info("running: sc query " + serviceName);
        String output = Util.exec(logger, "sc", "query", serviceName).getOutput();
        logger.info("sc command response:");
        logger.info(output);
        for (WindowsServiceStatus s : WindowsServiceStatus.values()) {
            if (output.contains(s.getKey())) {
                return s;
            }
        }
        return WindowsServiceStatus.UNKNOWN;
    }

    /**
     * Returns true as soon as the done state is seen. Before the pending state appears, every
     * other status uses one of 61 polls, since the counter runs from 60 down to -1. After pending
     * has been seen, up to 601 pending polls are allowed, and any state other than pending or done
     * returns false at once.
     */
    private boolean waitForServiceStateTransition(String serviceName, WindowsServiceStateTransition transition) throws IOException, InterruptedException {
        // the number of polls allowed before the pending state is entered
        int triesInUnknownState = 60;

        // the number of polls allowed while in the pending state
        int triesInPendingState = 600;

        // set to true once we enter start/stop pending state
        boolean pendingEntered = false;

        while (triesInUnknownState >= 0 && triesInPendingState >= 0) {
            WindowsServiceStatus status = getServiceStatus(serviceName);
            if (transition.isDone(status)) {
                logger.info("Service " + serviceName + " entered done state for transition " + transition);
                return true;
            } else if (transition.isPending(status)) {
                if (!pendingEntered) {
                    logger.info("Service " + serviceName + " entered pending state for transition " + transition);
                    pendingEntered = true;
                }
                triesInPendingState--;
            } else {
                if (pendingEntered) {
                    logger.error("Service " + serviceName + " entered failure state " + status + " for transition " + transition);
                    return false;
                }
                triesInUnknownState--;
            }

            // The one-second sleep also follows the last poll. An interrupt during it is logged
            // and ignored, so the wait keeps going.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                logger.info("sleep interrupt suppressed", ex);
            }
        }

        logger.error("Service " + serviceName + " retries exceeded waiting for transition " + transition + " to complete");
        return false;
    }

    public boolean waitForServiceToStart(String serviceName) throws IOException, InterruptedException {
        return waitForServiceStateTransition(serviceName, WindowsServiceStateTransition.START);
    }

    public boolean waitForServiceToStop(String serviceName) throws IOException, InterruptedException {
        return waitForServiceStateTransition(serviceName, WindowsServiceStateTransition.STOP);
    }

    public boolean serviceExists(String serviceName) throws IOException, InterruptedException {
        logger.info("check if " + serviceName + " service exists");

        // The sc exit code is not checked; only the output text decides. An IOException from
        // running sc propagates.
        ExecResult exec = Util.exec(logger, "sc", "query", serviceName);

        logger.info("check service exist result: " + exec.getOutput());

        // 1060 is the error code sc reports for a missing service
        return !exec.getOutput().contains("1060");
    }

    /**
     * Returns true when sc accepts the stop request with exit code 0, which does not mean the
     * service has stopped yet; waitForServiceToStop confirms that. IOException is logged and
     * reported as false, while InterruptedException propagates.
     */
    public boolean stopService(String serviceName) throws InterruptedException {
        try {
            ExecResult execResult = Util.exec(logger, "sc", "stop", serviceName);
            logger.info("Stop service response = " + execResult.getOutput());
            if (execResult.getReturnCode() == 0) {
                return true;
            } else {
                logger.error("Could not stop service " + serviceName);
                return false;
            }
        } catch (IOException e) {
            logger.error("Could not stop service " + serviceName, e);
            return false;
        }
    }

    /**
     * Same as stopService but for a start request; waitForServiceToStart confirms the service
     * reaches RUNNING.
     */
    public boolean startService(String serviceName) throws InterruptedException {
        try {
            ExecResult execResult = Util.exec(logger, "sc", "start", serviceName);
            logger.info("Start service response = " + execResult.getOutput());
            if (execResult.getReturnCode() == 0) {
                return true;
            } else {
                logger.error("Could not start service " + serviceName);
                return false;
            }
        } catch (IOException e) {
            logger.error("Could not start service " + serviceName, e);
            return false;
        }
    }
}
