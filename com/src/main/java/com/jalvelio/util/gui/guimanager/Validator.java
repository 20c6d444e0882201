package com.jalvelio.util.gui.guimanager;

import com.jalvelio.util.exceptions.VetoException;

/**
 * Controllers can implement this interface to allow developers to be able to
 * provide custom validation for the screens managed by the controller.
 * 
 * All the significant validations are modeled as exceptions:
 * <ul>
 * <li>{@link ValidationException} Indicates that the validation of the named
 * field failed. This is allowed since there may be conditional validation. For
 * example, based on the input of one field, another may or may not need to be
 * tested and tested field validation can be thrown in this case. Also,
 * enforcing a rule upon forwarding requests can still have presentation logic
 * placed on the field names.</li>
 * <li>{@link CustomValidationException} Implies that there is a problem with
 * the validation as a whole (several inputs put together cannot be validated).
 * This is used when an aggregate object must be constructed to finish
 * validation but that object cannot be returned from this method and one must
 * still be provided. Also, this exception is only allowed when it makes sense
 * to not highlight individual components.</li> Generally, a good rule of thumb
 * is to use "Field <declared name> is required" for null fields and "Field
 * <declared name> must be IS_VALID" (where is valid might be a positive of a
 * negative check, but ideally, it is a positive check). <li>{@link VetoException}
 * Indicates that there is a problem with the validation that cannot be
 * localized to a field. This is the simplest exception.</li>
 * </ul>
 */
public interface Validator {
	/**
	 * Overrides must validate the screen managed by the controller to see that
	 * the current values of the fields entered in the screens are somewhat
	 * consistent. Up to the developer to define exactly the meaning of
	 * "consistent".
	 * 
	 * @throws ValidationException
	 *             if the validation of a named field failed
	 * @throws VetoException
	 *             if the whole operation should be aborted
	 * @throws CustomValidationException
	 *             if you must do object serialization to do the validation.
	 */
	void validateSettings() throws ValidationException, VetoException, CustomValidationException;

}
