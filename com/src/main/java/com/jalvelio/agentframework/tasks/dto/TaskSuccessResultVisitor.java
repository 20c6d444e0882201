package com.jalvelio.agentframework.tasks.dto;

/**
 * An interface for a visitor object that will process a concrete class that extends
 * {@link TaskSuccessResult}
 */
public interface TaskSuccessResultVisitor {

    /**
     * Overloads are picked by the static type of this in each accept override. Every concrete
     * success class therefore needs its own method here and an accept that calls it.
     */
    void visit(HealthCheckSuccess successResult);

    void visit(GetBackupDatesSuccess successResult);

    void visit(CreateAccountSuccess successResult);

    void visit(DownloadBackupIndexSuccess successResult);

    void visit(ReconnectAccountSuccess successResult);

    void visit(SearchSuccess successResult);

    void visit(GenericServiceTaskSuccess successResult);

    void visit(ChangeAccountPasswordSuccess successResult);

    void visit(RetrieveSettingsSuccess successResult);

    void visit(ChangeAccessControlLevelSuccess successResult);

    void visit(ChangeEncryptionKeySuccess successResult);

    void visit(SizeCalcSuccess successResult);
}
