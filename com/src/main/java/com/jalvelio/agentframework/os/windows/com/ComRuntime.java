/*
 * Creates COM objects through Ole32 and exposes them as Java interfaces. The progId overloads
 * first resolve a CLSID with CLSIDFromProgID, and the Guid overloads then call CoCreateInstance
 * with the interface id taken from an @IId annotation. The typed path passes the returned pointer
 * to cast, which wraps it in a dynamic proxy that invokes the annotated vtable slots as stdcall
 * functions through JNA. The IUnknown-only path builds a fixed three-slot wrapper instead. Each
 * native setup call's HResult is checked with verify before its output is used.
 */
package com.jalvelio.agentframework.os.windows.com;

import com.jalvelio.util.exceptions.ArgumentNullException;
import com.jalvelio.util.os.windows.api.Ole32;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.jalvelio.util.os.windows.api.types.Guid;
import com.jalvelio.util.os.windows.api.types.HResult;
import com.sun.jna.Function;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ComRuntime
{

    /**
     * Shared Ole32 binding used by the progId lookups and the IUnknown overload; the typed Guid
     * overload fetches its own.
     */
    static Ole32 ole32 = WindowsJna.OLE32.get();

    public static IUnknown createInstance(String progId)
    {
        Guid clsId = new Guid();
        // CLSIDFromProgID fills clsId in place, so the Guid is only passed on after verify has
        // run.
        ole32.CLSIDFromProgID(progId, clsId).verify();

        return createInstance(clsId);
    }

    public static <T extends IUnknown> T createInstance(String progId, Class<T> javaInterface)
    {
        Guid clsId = new Guid();
        ole32.CLSIDFromProgID(progId, clsId).verify();

        return createInstance(clsId, javaInterface);
    }

    /**
     * Only the three IUnknown entries are copied from the vtable, at creation time. Each call
     * passes interfacePointer as the implicit first argument.
     */
    public static IUnknown createInstance(Guid clsId)
    {
        // The id comes from the annotation on IUnknown itself, so the object returned here exposes
        // nothing beyond IUnknown.
        IId iidA = IUnknown.class.getAnnotation(IId.class);

        if (iidA == null)
        {
            throw new IllegalArgumentException("Interface needs to be annotated with an IId");
        }

        Guid iId = new Guid(iidA.value());

        PointerByReference p = new PointerByReference();


        // 3 = CLSCTX_INPROC_SERVER | CLSCTX_INPROC_HANDLER.
        ole32.CoCreateInstance(clsId, null, 3, iId, p).verify();


        Pointer interfacePointer = p.getValue();
        // The first pointer-sized word of a COM object holds the address of its vtable.
        Pointer vTablePointer = interfacePointer.getPointer(0);

        Pointer[] vTable = new Pointer[3]; // IUnknown vmt size
        // Per the COM layout, slots 0, 1 and 2 are QueryInterface, AddRef and Release, which the
        // three overrides below index.
        vTablePointer.read(0, vTable, 0 ,3);


        return new IUnknown()
        {
            @Override
            public HResult queryInterface(Guid riid, PointerByReference ppvObject)
            {

                // ALT_CONVENTION selects stdcall, the calling convention of COM methods.
                Function f = Function.getFunction(vTable[0], Function.ALT_CONVENTION);
                return new HResult(f.invokeInt(new Object[]{interfacePointer, riid, ppvObject}));
            }

            @Override
            public HResult addRef()
            {
                Function f = Function.getFunction(vTable[1], Function.ALT_CONVENTION);
                return new HResult(f.invokeInt(new Object[]{interfacePointer}));
            }

            @Override
            public HResult release()   {
                Function f = Function.getFunction(vTable[2], Function.ALT_CONVENTION);
                return new HResult(f.invokeInt(new Object[]{interfacePointer}));

            }
        };
    }

    public static <T extends IUnknown> T cast(Pointer comInterfacePointer, Class<T> javaInterface)
    {

        if (javaInterface == null)
        {
            throw new ArgumentNullException("intf");
        }

        Method[] methods = javaInterface.getMethods();
        final int methodCount = methods.length;
        Pointer vTablePointer = comInterfacePointer.getPointer(0);

        final Pointer[] vTable = new Pointer[methods.length];
        vTablePointer.read(0, vTable, 0 , methods.length);

        InvocationHandler handler =  new InvocationHandler()
        {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                // Object methods are answered locally without a native call: equals compares
                // identity, hashCode uses the identity hash, and anything else gets a name@hex
                // string.
                if (method.getDeclaringClass() == Object.class)
                {
                    if (method.getName().equals("equals"))
                    {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("hashCode"))
                    {
                        return System.identityHashCode(proxy);
                    }
                    return javaInterface.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }

                // The slot comes from the annotation, not from method order, because getMethods
                // returns methods in no particular order.
                VmtIdx idxA = method.getAnnotation(VmtIdx.class);
                if (idxA == null)
                {
                    throw new IllegalStateException(String.format("COM interface method %s.%s needs @" + VmtIdx.class.getSimpleName() + " annotation",
                            method.getDeclaringClass().getSimpleName(), method.getName()
                    ));
                }

                int idx = idxA.value();
                // methodCount is the length of the vtable copy read when the proxy was built, so
                // this check keeps vTable[idx] inside that array.
                if (idx < 0 || idx >= methodCount)
                {
                    throw new IndexOutOfBoundsException(String.format("Vmt index %d out of bounds for method %s.%s", idx, method.getDeclaringClass().getSimpleName(), method.getName()));
                }

                // The native call receives the interface pointer followed by the Java args. args
                // is null for parameterless methods, giving a single-element array.
                Object[] nativeFuncArgs = new Object[args == null ? 1 : args.length + 1];
                nativeFuncArgs[0] = comInterfacePointer;

                if (args != null)
                {
                    System.arraycopy(args, 0, nativeFuncArgs, 1, args.length);
                }


                // vTable is a Java copy taken in cast, so later changes to the native table are
                // not seen by the proxy.
                Function f = Function.getFunction(vTable[idx], Function.ALT_CONVENTION);

                // Every method is treated as returning an HRESULT int.
                return new HResult(f.invokeInt(nativeFuncArgs));

            }
        };


        // The proxy is defined in the interface's own class loader, and javaInterface.cast checks
        // the result against the requested type.
        return javaInterface.cast(Proxy.newProxyInstance(javaInterface.getClassLoader(),
                new Class<?>[]{javaInterface}, handler));
    }

    public static <T extends IUnknown> T createInstance(Guid clsId, Class<T> javaInterface)
    {
        if (javaInterface == null)
        {
            throw new ArgumentNullException("intf");
        }
        // The typed interface's own id is requested, so the returned pointer already refers to
        // that interface when cast wraps it.
        IId iidA = javaInterface.getAnnotation(IId.class);
        if (iidA == null)
        {
            throw new IllegalArgumentException("Interface needs to be annotated with an IId");
        }

        Guid iId = new Guid(iidA.value());

        Ole32 ole32 = WindowsJna.OLE32.get();

        PointerByReference p = new PointerByReference();


        // Uses the same context value 3 as the IUnknown overload.
        ole32.CoCreateInstance(clsId, null, 3, iId, p).verify();
        Pointer interfacePointer = p.getValue();

        return cast(interfacePointer, javaInterface);
    }
}
