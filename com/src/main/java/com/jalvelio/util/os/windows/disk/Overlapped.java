package com.jalvelio.util.os.windows.disk;

import com.jalvelio.util.os.windows.api.Kernel32;
import com.jalvelio.util.os.windows.api.WinApiException;
import com.jalvelio.util.os.windows.api.WindowsJna;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

/**
 * An OVERLAPPED followed by two extra fields in one block, so a pointer handed back by the port
 * also leads to its buffer.
 */
class Overlapped {
//
//    typedef struct _OVERLAPPED {
//    0  ULONG_PTR Internal;
//    8  ULONG_PTR InternalHigh;
//           union {
//                 struct {
//                    DWORD Offset;
//                    DWORD OffsetHigh;
//                 };
//                 PVOID Pointer;
//           };
//           HANDLE  hEvent;
//    } OVERLAPPED, *LPOVERLAPPED;

    private Pointer data;
    private Kernel32 kernel32 = WindowsJna.KERNEL32.get();

    public Overlapped(int bufferSize) {
        // Assumes 8-byte ULONG_PTR and HANDLE: Internal at 0, InternalHigh at 8, Offset and
        // OffsetHigh at 16, hEvent at 24, buffer size at 32, buffer pointer at 36, for 44 bytes.
        this.data = new Memory(44);
        this.data.setLong(0, 0);	// Internal
        this.data.setLong(8, 0);	// InternalHigh
        this.data.setLong(16, 0);	// offset
        this.data.setLong(24, 0);   // hEvent
        this.data.setInt(32, bufferSize); // new field BufferSize
        // VirtualAlloc memory is page-aligned, which unbuffered I/O needs for its buffers.
        this.data.setPointer(36, Pointer.createConstant(kernel32.VirtualAlloc(0, bufferSize, Kernel32.MEM_COMMIT, Kernel32.PAGE_READWRITE)));
    }

    /**
     * Wraps existing memory without allocating; only meaningful for blocks built by the other
     * constructor.
     */
    public Overlapped(Pointer p) {
        this.data = p;
    }

    public Pointer getPointer() {
        return data;
    }

    public long getInternalField() {
        return data.getLong(0);
    }

    public long getInternalHighField() {
        return data.getLong(8);
    }

    public long getHEventField() {
            return data.getLong(24);
    }

    /**
     * For a completed request the system stores the transferred byte count in InternalHigh.
     */
    public long getBytesTransferred() {
        return getInternalHighField();
    }

    public void setOffset(long offset) {
        // Sets Offset and OffsetHigh together as one 64-bit value.
        data.setLong(16, offset);
    }

    public long getOffset() {
        return data.getLong(16);
    }


    public boolean isCompleted() {
        // Internal holds STATUS_PENDING while the request is running.
        return getInternalField() != Kernel32.STATUS_PENDING;
    }

    public Pointer getBuffer() {
        return data.getPointer(36);
    }

    public int getBufferSize() {
        return data.getInt(32);
    }

    /**
     * Releases the buffer pages the sized constructor allocated; the block is unusable afterwards.
     */
    public void free() {
        kernel32.VirtualFree(Pointer.nativeValue(getBuffer()), 0, Kernel32.MEM_RELEASE);
    }


    /**
     * A null offset keeps the offset already stored in the block.
     */
    public void read(int hDevice, Long offset) {
        if (offset != null) {
            setOffset(offset);
        }

        // ERROR_IO_PENDING means the request was queued and will complete later; only other errors
        // throw.
        if (!kernel32.ReadFile(hDevice, getBuffer(), getBufferSize(), null, data)) {
            if (Kernel32.ERROR_IO_PENDING != kernel32.GetLastError()) {
                // the read operation failed, and the operation is not
                // in progress
            	throw new WinApiException();
            }
        }
    }

    public void write(int hDevice, Long offset) {
        if (offset != null) {
            setOffset(offset);
        }
        
        // Always writes the full buffer size, whatever the previous read returned.
        if (!kernel32.WriteFile(hDevice, getBuffer(), getBufferSize(), null, data)) {
            if (Kernel32.ERROR_IO_PENDING != kernel32.GetLastError()) {
                // the write operation failed, and the operation is not
                // in progress
                throw new WinApiException();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	return String.format("[Offset: %d, Bytes transferred: %s, buffer size: %s]",
    			getOffset(),
    			getBytesTransferred(),
    			getBufferSize());
    }
}
