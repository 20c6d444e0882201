package com.jalvelio.agentframework.os.windows.com;

import com.jalvelio.util.os.windows.api.types.Guid;
import com.jalvelio.util.os.windows.api.types.HResult;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;

/**
 * Indexes continue after the IUnknown slots 0 to 2, matching the COM vtable layout of IDispatch.
 */
@IId("00020400-0000-0000-C000-000000000046")
public interface IDispatch extends IUnknown
{

    // HRESULT GetTypeInfoCount([out] UINT *pctinfo);
    @VmtIdx(3)
    HResult GetTypeInfoCount(IntByReference pointerByReference);

    // HRESULT GetTypeInfo([in] UINT iTInfo, [in] LCID lcid, [out] ITypeInfo **ppTInfo);
    @VmtIdx(4)
    HResult GetTypeInfo(int iTInfo, int lcid, Pointer[] ppTInfo);

    // HRESULT GetIDsOfNames([in] REFIID riid, [in] LPOLESTR* rgszNames, [in] UINT cNames, [in] LCID lcid, [out] DISPID *rgDispId);
    @VmtIdx(5)
    HResult GetIDsOfNames(Guid riid, WString[] names, int cNames, int lcid, int[] rgDispId);
}
