/*
 * Declares JNA bindings to ole32 for COM work: initializing a thread, creating objects and GUIDs,
 * mapping between ProgIDs and CLSIDs, passing interfaces between threads, and managing COM task
 * memory. The COM calls return an HResult, and the int constants hold the context flags, init
 * modes and result codes those calls use and report.
 */
package com.jalvelio.util.os.windows.api;

import com.jalvelio.util.os.windows.api.types.Guid;
import com.jalvelio.util.os.windows.api.types.HResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

public interface Ole32 extends StdCallLibrary
{	
	public static final int CLSCTX_INPROC_SERVER = 0x1;
	public static final int CLSCTX_INPROC_HANDLER = 0x2;
	public static final int CLSCTX_LOCAL_SERVER = 0x4;
	public static final int CLSCTX_INPROC_SERVER16 = 0x8;
	public static final int CLSCTX_REMOTE_SERVER = 0x10;
	public static final int CLSCTX_INPROC_HANDLER16 = 0x20;
	public static final int CLSCTX_RESERVED1 = 0x40;
	public static final int CLSCTX_RESERVED2 = 0x80;
	public static final int CLSCTX_RESERVED3 = 0x100;
	public static final int CLSCTX_RESERVED4 = 0x200;
	public static final int CLSCTX_NO_CODE_DOWNLOAD = 0x400;
	public static final int CLSCTX_RESERVED5 = 0x800;
	public static final int CLSCTX_NO_CUSTOM_MARSHAL = 0x1000;
	public static final int CLSCTX_ENABLE_CODE_DOWNLOAD = 0x2000;
	public static final int CLSCTX_NO_FAILURE_LOG = 0x4000;
	public static final int CLSCTX_DISABLE_AAA = 0x8000;
	public static final int CLSCTX_ENABLE_AAA = 0x10000;
	public static final int CLSCTX_FROM_DEFAULT_CONTEXT = 0x20000;
	public static final int CLSCTX_ACTIVATE_32_BIT_SERVER = 0x40000;
	public static final int CLSCTX_ACTIVATE_64_BIT_SERVER = 0x80000;
	public static final int CLSCTX_ENABLE_CLOAKING = 0x100000;
	public static final int CLSCTX_PS_DLL = 0x80000000;
	/**
	 * Composite contexts are ORs of the single flags: INPROC is 0x1|0x2 = 0x3, ALL adds 0x4 and
	 * 0x10 for 0x17, and SERVER is 0x1|0x4|0x10 = 0x15.
	 */
	public static final int CLSCTX_INPROC = CLSCTX_INPROC_SERVER | CLSCTX_INPROC_HANDLER;
	public static final int CLSCTX_ALL = CLSCTX_INPROC_SERVER | CLSCTX_INPROC_HANDLER | CLSCTX_LOCAL_SERVER | CLSCTX_REMOTE_SERVER;
	public static final int CLSCTX_SERVER = CLSCTX_INPROC_SERVER | CLSCTX_LOCAL_SERVER | CLSCTX_REMOTE_SERVER;
	
	/**
	 * S_OK and S_FALSE both signal success. The failure codes below have the top bit set, so they
	 * are negative as Java ints.
	 */
	public static final int S_OK = 0x0;
	public static final int S_FALSE = 0x1;
	
	public static final int REGDB_E_CLASSNOTREG = 0x80040154;
	
	public static final int CLASS_E_NOAGGREGATION = 0x80040110;
	public static final int CO_E_NOTINITIALIZED = 0x800401f0;
	
	public static final int E_UNEXPECTED = 0x8000ffff;
	public static final int E_NOTIMPL = 0x80004001;
	public static final int E_OUTOFMEMORY = 0x8007000e;
	public static final int E_INVALIDARG =0x80070057;
	public static final int E_NOINTERFACE = 0x80004002;
	public static final int E_POINTER = 0x80004003;
	public static final int E_HANDLE	= 0x80070006;
	public static final int E_ABORT	= 0x80004004;
	public static final int E_FAIL	= 0x80004005;
	public static final int E_ACCESSDENIED	= 0x80070005;
	
	public static final int DISP_E_BADVARTYPE = 0x80020008;
	public static final int DISP_E_NOTACOLLECTION = 0x80020011;
	public static final int DISP_E_MEMBERNOTFOUND = 0x80020003;
	public static final int DISP_E_ARRAYISLOCKED = 0x8002000d;
	public static final int DISP_E_EXCEPTION = 0x80020009;
	public static final int DISP_E_TYPEMISMATCH = 0x80020005;
	public static final int DISP_E_BADINDEX = 0x8002000b;
	public static final int DISP_E_BADCALLEE = 0x80020010;
	public static final int DISP_E_OVERFLOW = 0x8002000a;
	public static final int DISP_E_UNKNOWNINTERFACE = 0x80020001;
	public static final int DISP_E_DIVBYZERO = 0x80020012;
	public static final int DISP_E_UNKNOWNLCID = 0x8002000c;
	public static final int DISP_E_PARAMNOTOPTIONAL = 0x8002000f;
	public static final int DISP_E_PARAMNOTFOUND = 0x80020004;
	public static final int DISP_E_BADPARAMCOUNT = 0x8002000e;
	public static final int DISP_E_BUFFERTOOSMALL = 0x80020013;
	public static final int DISP_E_UNKNOWNNAME = 0x80020006;
	public static final int DISP_E_NONAMEDARGS = 0x80020007;
	
	/**
	 * APARTMENTTHREADED and MULTITHREADED are alternatives. MULTITHREADED is 0, so it applies
	 * whenever the apartment bit is left clear, and the other two flags may be ORed in.
	 */
	public static final int COINIT_APARTMENTTHREADED = 0x2;
	public static final int COINIT_MULTITHREADED = 0x0;
	public static final int COINIT_DISABLE_OLE1DDE = 0x4;
	public static final int COINIT_SPEED_OVER_MEMORY = 0x8;
	
	/**
	 * Creates a new GUID.
	 * 
	 * @param pGuid The address of the GUID to receive the generated guid.
	 * @return The result code of the call.
	 */
	public HResult CoCreateGuid(Pointer pGuid);	
	
	/**
	 * Each successful CoInitialize or CoInitializeEx on a thread needs a matching CoUninitialize
	 * on that same thread. This includes S_FALSE, which is returned for an already initialized
	 * thread.
	 */
	public HResult CoInitialize(Pointer pvReserved);
	
	public HResult CoInitializeEx(Pointer pvReserved, int dwCoInit);
	
	public HResult CoUninitialize();
	
	/**
	 * On success ppv receives the requested interface pointer, which the caller owns and must
	 * release. CO_E_NOTINITIALIZED means the thread never initialized COM.
	 */
	public HResult CoCreateInstance(Guid rclsid, Pointer pUnkOuter, int dwClsContext, Guid riid, PointerByReference ppv);
	
	public HResult CoGetClassObject(Guid rclsid, int dwClsContext, Pointer pServerInfo, Guid riid, PointerByReference ppv);
	
	public HResult CLSIDFromProgID(String progId, Guid clsid);
	    
	/**
	 * COM allocates the ProgID string written through lplpszProgId, and the caller must free it
	 * with CoTaskMemFree.
	 */
	public HResult ProgIDFromCLSID(Guid clsid, Pointer lplpszProgId);
	
	/**
	 * Marshals an interface into a stream on one thread. Another thread passes that stream to
	 * CoGetInterfaceAndReleaseStream to get a usable proxy, and since that call also releases the
	 * stream, it is made once per stream.
	 */
	public HResult CoMarshalInterThreadInterfaceInStream(Guid riid, Pointer pUnk, PointerByReference ppStm);
	
	public HResult CoGetInterfaceAndReleaseStream(Pointer pStm, Guid riid, PointerByReference ppv);
	
	/**
	 * Frees memory from CoTaskMemAlloc or memory handed out by COM. A null pointer is allowed.
	 */
	public void CoTaskMemFree(Pointer pv);
	
	public Pointer CoTaskMemAlloc(int cb);
}
