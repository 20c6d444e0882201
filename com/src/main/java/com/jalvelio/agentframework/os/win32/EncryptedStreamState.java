/*
 * Lifecycle of an encrypted stream: not started, thread running, closed.
 */
package com.jalvelio.agentframework.os.win32;

enum EncryptedStreamState {
    UNINITIALIZED,
    OPENED,
    CLOSED;
}
