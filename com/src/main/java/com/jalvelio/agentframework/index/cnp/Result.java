/*
 * Holds either a success value or an error, never both: the constructor is private and each
 * factory fills exactly one slot with a non-null object. isError tells the two apart, and reading
 * the wrong side throws IllegalStateException.
 */
package com.jalvelio.agentframework.index.cnp;

import com.jalvelio.util.exceptions.ArgumentNullException;

public class Result<TValue, TError> {
	private final TValue value;
	private final TError error;
	
	private Result(TValue value, TError error) {
		this.value = value;
		this.error = error;
	}
	
	public boolean isError() {
		return this.error != null;
	}
	
	public TError getError() {
		if(this.value != null) {
			throw new IllegalStateException("Error not available for successful result.");
		}
		return this.error;
	}
	
	public TValue getValue() {
		if(this.error != null) {
			throw new IllegalStateException("Value not available for erroneous result.");
		}
		return this.value;
	}
	
	/**
	 * Null values are rejected, so a null error alone marks success.
	 */
	public static <TValue, TError> Result<TValue, TError> createSuccess(TValue value) {
		if(value == null) {
			throw new ArgumentNullException("value");
		}
		return new Result<TValue, TError>(value, null);
	}
	
	public static <TValue, TError> Result<TValue, TError> createError(TError error) {
		if(error == null) {
			throw new ArgumentNullException("error");
		}
		return new Result<TValue, TError>(null, error);
	}
	
	/**
	 * Re-types an error result for another value type while keeping the same error object, so an
	 * error Result<Boolean, SkipReason> becomes a Result<IndexRowEntryI, SkipReason>. Success
	 * results are rejected.
	 */
	public static <TValue, TError> Result<TValue, TError> castError(Result<?, TError> result) {
		if(result == null) {
			throw new ArgumentNullException("error");
		}
		if(!result.isError()) {
			throw new IllegalArgumentException("Erroneous result expected.");
		}
		return new Result<TValue, TError>(null, result.getError());
	}
}
