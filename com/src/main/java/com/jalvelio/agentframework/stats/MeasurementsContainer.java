/*
 * Feeds stored measurements, as String and Long pairs, to a caller-supplied operation.
 */
package com.jalvelio.agentframework.stats;

import com.jalvelio.util.invoke.constructs.Operation;
import com.jalvelio.util.invoke.constructs.Pair;

public interface MeasurementsContainer {
	public int forEachMeasurement(final Operation<Pair<String, Long>> o);
}
