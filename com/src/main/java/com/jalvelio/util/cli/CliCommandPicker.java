package com.jalvelio.util.cli;

/**
 * By default, the CliParser will accept each option and will override a previous option with the next option.
 * For instance, if you specify the -q option (quiet) once and -v option (verbose) later, then only one will 
 * "take effect" with verbose wiping out quiet (and visa versa).
 * 
 * This interface gives you a way to pick the "right" option for mutually exclusive types of conditions. You
 * could (inadvertently or advertently) specify the same options and without a way to "make sense" of them, 
 * they could be "both" true (or both false), which is in-correct.
 * 
 * @see CliParser
 *
 * @param <T> the command type
 */
public interface CliCommandPicker<T extends Enum<T> & CliCommand>
{
	/**
	 * The parser will call this after picking each option. Pick which is best for
	 * whatever definition "best" you want.
	 * 
	 * For instance, if you want to treat two verbose and verbose on and off options
	 * as quiet, then just return the quiet option. Or maybe you choose to implement
	 * it the other way around.  It's up to you.
	 * 
	 * @param currentBestOption Your options are to pick either this value or better.
	 * @param nextOption This is the next option (no strings attached)
	 * @return A valid option. Generally either currentBestOption or nextOption.
	 */
	public T pick(T currentBestOption, T nextOption);
}
