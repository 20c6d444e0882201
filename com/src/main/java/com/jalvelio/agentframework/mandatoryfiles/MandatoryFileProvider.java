package com.jalvelio.agentframework.mandatoryfiles;

import java.util.List;

/**
 * Supplies mandatory paths and extensions to IsMandatoryCheck. A null list or a null entry is
 * skipped.
 */
public interface MandatoryFileProvider {
	/**
	 * 
	 * @return file paths in the same format as found in Backup list
	 */
	List<String> getMandatoryFullPaths();
	/**
	 * An entry is mandatory if its path ends with one of these extensions.<BR>
	 * Do not append dots! dot will be added to every value if it is not
	 * there already.
	 * 
	 * @return extensions, preferably without a leading dot
	 */
	List<String> getMandatoryExtentionsNoDots();
}
