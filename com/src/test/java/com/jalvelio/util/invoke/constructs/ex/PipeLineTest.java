/*
 * Checks that PipeLine feeds each stage the previous stage's result: "a", then "a" plus "b", gives
 * "ab".
 */
package com.jalvelio.util.invoke.constructs.ex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PipeLineTest {

	@Test
	void eachStageGetsThePreviousOutput() throws Exception {
		List<ExTransform<Object, Object>> line = List.of(input -> "a", input -> input + "b");
		assertEquals("ab", new PipeLine<String>(line).invoke());
	}
}
