/*
 * Immutable pair of an error code and a response code; interpret() passes only the error code to
 * BackupAnalysis to get its report text.
 */
package com.jalvelio.agentframework.spcomms;

import com.jalvelio.agentframework.backup.ana.BackupAnalysis;

public class ErrorResponse {
	private final int errorCode;
	private final int responseCode;
	
	public ErrorResponse(
			int errorCode, 
			int responseCode
	){
		this.errorCode = errorCode;
		this.responseCode = responseCode;		
	}

	public String interpret(){
		return BackupAnalysis.getReportStringForError(getErrorCode());
	}

	public int getErrorCode(){
		return errorCode;
	}

	public int getResponseCode(){
		return responseCode;		
	}
}
