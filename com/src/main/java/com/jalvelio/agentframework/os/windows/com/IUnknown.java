/*
 * Root COM interface whose methods fill vtable slots 0 to 2. Derived interfaces such as
 * IClassFactory continue numbering from 3. queryInterface writes the pointer for the requested IID
 * into ppvObject.
 */
package com.jalvelio.agentframework.os.windows.com;

import com.jalvelio.util.os.windows.api.types.Guid;
import com.jalvelio.util.os.windows.api.types.HResult;
import com.sun.jna.ptr.PointerByReference;

@IId("00000000-0000-0000-C000-000000000046")
public interface IUnknown
{
    @VmtIdx(0)
    HResult queryInterface(Guid riid, PointerByReference ppvObject);

    @VmtIdx(1)
    HResult addRef();

    @VmtIdx(2)
    HResult release();

}
