/*
 * Fixes the ExOperation input to a positional argument list, which ProcInvocation binds.
 */
package com.jalvelio.util.invoke.constructs.ex;

import java.util.List;

public interface Proc extends ExOperation<List<Object>> {}
