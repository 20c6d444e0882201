/*
 * COM class factory interface with its IID. Its methods take vtable slots 3 and 4, after the three
 * IUnknown slots. CreateInstance writes the new object's pointer for the requested interface into
 * ppvObject.
 */
package com.jalvelio.agentframework.os.windows.com;

import com.jalvelio.util.os.windows.api.types.Guid;
import com.jalvelio.util.os.windows.api.types.HResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

@IId("00000001-0000-0000-C000-000000000046")
public interface IClassFactory extends IUnknown
{
    @VmtIdx(3)
    HResult CreateInstance(Pointer pUnknownOuter, Guid riid, PointerByReference ppvObject);

    @VmtIdx(4)
    HResult LockServer(boolean fLock);
}
