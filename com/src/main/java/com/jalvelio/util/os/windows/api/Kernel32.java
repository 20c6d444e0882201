/*
 * Declares JNA bindings to kernel32 for priority control of the current process and thread, error
 * lookup, heap and virtual memory, volume and drive enumeration, raw file I/O with hard links, and
 * I/O completion ports. The constants are the Win32 values these calls take or return. Values with
 * the top bit set, such as GENERIC_READ, are negative Java ints but carry the same 32 bits. File
 * and port handles are passed as int here, while find handles are long.
 */
package com.jalvelio.util.os.windows.api;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

import java.nio.ByteBuffer;

public interface Kernel32 extends StdCallLibrary
{
	public static final int ABOVE_NORMAL_PRIORITY_CLASS = 0x00008000;
	public static final int BELOW_NORMAL_PRIORITY_CLASS = 0x00004000;
	public static final int HIGH_PRIORITY_CLASS = 0x00000080;
	public static final int IDLE_PRIORITY_CLASS = 0x00000040;
	public static final int NORMAL_PRIORITY_CLASS = 0x00000020;
	/**
	 * The background-mode values go to SetPriorityClass or SetThreadPriority. Repeating a begin or
	 * an end fails with the codes in WindowsErrors.
	 */
	public static final int PROCESS_MODE_BACKGROUND_BEGIN = 0x00100000;
	public static final int PROCESS_MODE_BACKGROUND_END = 0x00200000;
	public static final int REALTIME_PRIORITY_CLASS = 0x00000100;
	public static final int THREAD_MODE_BACKGROUND_BEGIN = 0x00010000;
	public static final int THREAD_MODE_BACKGROUND_END = 0x00020000;
	/**
	 * GetThreadPriority returns this value on failure instead of a valid priority.
	 */
	public static final int THREAD_PRIORITY_ERROR_RETURN = 0x7fffffff;
	
	/**
	 * 0xffffffff is -1 as an int, the value CreateFile returns when it fails.
	 */
	public static final int INVALID_HANDLE_VALUE = 0xffffffff;
	
	public static final int HEAP_ZERO_MEMORY = 0x00000008;

	/**
	 * CreateFile, SetFilePointerEx, VirtualAlloc, VirtualFree and wait values.
	 */
	public static final int NULL = 0;
	public static final int GENERIC_READ = 0x80000000;
	public static final int GENERIC_WRITE = 0x40000000;
	public static final int FILE_SHARE_READ = 0x00000001;
	public static final int CREATE_ALWAYS = 2;
	public static final int OPEN_EXISTING = 3;
	public static final int FILE_FLAG_NO_BUFFERING = 0x20000000;
	public static final int FILE_FLAG_OVERLAPPED = 0x40000000;
	public static final int FILE_BEGIN = 0;
	/**
	 * INFINITE is also -1 as an int and makes waits such as GetQueuedCompletionStatus block
	 * without a timeout.
	 */
	public static final int INFINITE = 0xFFFFFFFF;
	public static final int MEM_COMMIT = 0x00001000;
	public static final int MEM_RELEASE = 0x00008000;
	public static final int PAGE_READWRITE = 0x04;
	public static final int STATUS_PENDING = 0x00000103;
	public static final int WAIT_TIMEOUT = 258;
	
	/**
	 * Error codes GetLastError returns.
	 */
	public static final int ERROR_HANDLE_EOF = 38;
	public static final int ERROR_MORE_DATA = 234;
	public static final int ERROR_IO_PENDING = 997;
	
	Pointer GetCurrentProcess();
	
	int GetPriorityClass(Pointer handle);
	
	boolean SetPriorityClass(Pointer handle, int dwPriorityClass);
	
	boolean SetThreadPriority(Pointer handle, int priority);
	
	Pointer GetCurrentThread();
	
	int GetThreadPriority(Pointer handle);
	
	/**
	 * Reports the calling thread's last error, so it must be read straight after the failing call,
	 * before another native call can overwrite it. WinApiException reads it this way.
	 */
	int GetLastError();
	
	int GetSystemDirectory(Pointer buffer, int size);
	
	/**
	 * With FORMAT_MESSAGE_ALLOCATE_BUFFER the system allocates the text and stores its address in
	 * lpBuffer. The caller then frees it with LocalFree, as formatMessageFromHR does.
	 */
	int FormatMessage(int dwFlags, Pointer lpSource, int dwMessageId, int dwLanguageId,
		PointerByReference lpBuffer, int nSize, Pointer arguments);
	
	Pointer GetProcessHeap();
	
	/**
	 * Memory from HeapAlloc on GetProcessHeap() goes back through HeapFree on the same heap.
	 * HEAP_ZERO_MEMORY returns it cleared.
	 */
	Pointer HeapAlloc(Pointer hHeap, int dwFlags, int dwBytes);
	
	boolean HeapFree(Pointer hHeap, int dwFlags, Pointer lpMem);
	
	Pointer LocalFree(Pointer hMem);
	
	boolean GetVolumeInformation(String rootPathName,
			Memory volumeNameBuffer, int volumeNameSize,
			Memory volumeSerialNumber,
			Memory maximumComponentLength,
			Memory fileSystemFlags,
			Memory fileSystemNameBuffer, int fileSystemNameSize);
	
	int SetVolumeMountPoint(String volumeMountPoint, String volumeName);
	
	boolean DeviceIoControl(
			int hDevice,
			int dwIoControlCode,
			Pointer lpInBuffer,
			int nInBufferSize,
			Pointer lpOutBuffer,
			int nOutBufferSize,
			Pointer lpBytesReturned,
			Pointer lpOverlapped);
	
	boolean CloseHandle(int hObject);
	
	boolean GetDiskFreeSpace(String lpRootPathName, Pointer lpSectorsPerCluster, Pointer lpBytesPerSector, Pointer lpNumberOfFreeClusters, Pointer lpTotalNumberOfClusters);
	
	/**
	 * FindFirstVolume starts an enumeration whose handle feeds FindNextVolume until no volumes
	 * remain. The handle must then be closed with FindVolumeClose.
	 */
	long FindFirstVolume(Pointer lpszVolumeName, int cchBufferLength);
	
	int FindNextVolume(long hFindVolume, Pointer lpszVolumeName, int cchBufferLength);
	
	boolean FindVolumeClose(long hFindVolume);
	
	boolean GetVolumePathNamesForVolumeName(String lpszVolumeName, char[] lpszvolumePathNamesBuffer, int cchBufferLength, IntByReference lpcchReturnLength);
	
	int QueryDosDevice(String lpDeviceName, char[] lpTargetPath, int ucchMax);
	
	int GetLogicalDrives();
	
	int GetDriveType(String rootPathName);
	
	/**
	 * Returns INVALID_HANDLE_VALUE on failure. Any handle it returns is released with CloseHandle.
	 */
	int CreateFile(String lpFileName, int dwDesiredAccess, int dwShareMode,
			Pointer lpSecurityAttributes, int dwCreationDisposition,
			int dwFlagsAndAttributes, int hTemplateFile);
	
	int DeleteFile(String lpFileName);
	
	boolean FindClose(long hFindFile);
	
	boolean SetFilePointerEx(int hFile, long liDistanceToMove, Pointer lpNewFilePointer, int dwMoveMethod);
	
	boolean ReadFile(int hFile, Pointer lpBuffer, int nNumberOfBytesToRead, Pointer lpNumberOfBytesRead, Pointer lpOverlapped);
	
	boolean WriteFile(int hFile, ByteBuffer lpBuffer, int nNumberOfBytesToWrite, Pointer lpNumberOfBytesWritten, Pointer lpOverlapped);
	
	boolean WriteFile(int hFile, Pointer lpBuffer, int nNumberOfBytesToWrite, Pointer lpNumberOfBytesWritten, Pointer lpOverlapped);
	
	boolean GetFileInformationByHandle(int hFile, Pointer lpFileInformation);
	
	boolean SetEndOfFile(int hFile);
	
	boolean GetFileSizeEx(int hFile, Pointer lpFileSize);
	
	int CreateHardLink(String lpFileName, String lpExistingFileName, Pointer lpSecurityAttributes);
	
	/**
	 * Enumerates hard links: the handle from FindFirstFileName feeds FindNextFileName and is
	 * closed with FindClose.
	 */
	long FindFirstFileName(String lpFileName, int dwFlags, Pointer stringLength, Pointer linkName);
	
	boolean FindNextFileName(long hFindStream, Pointer stringLength, Pointer linkName);
	
	/**
	 * Creates a port or associates a file with one. GetQueuedCompletionStatus then waits for
	 * completions or for packets sent by PostQueuedCompletionStatus, and sets WAIT_TIMEOUT as the
	 * last error when dwMilliseconds runs out.
	 */
	int CreateIoCompletionPort(int fileHandle, int existingCompletionPort,
			long completionKey, int numberOfConcurrentThreads);
	
	boolean PostQueuedCompletionStatus(int completionPort, int numberOfBytes, long completionKey, Pointer lpOverlapped);
	
	boolean GetQueuedCompletionStatus(int completionPort, IntByReference lpNumberOfBytes, ByReference lpCompletionKey, PointerByReference lpOverlapped, int dwMilliseconds);
	
	/**
	 * Memory committed here is freed with VirtualFree using MEM_RELEASE, which requires dwSize 0
	 * and the base address VirtualAlloc returned.
	 */
	long VirtualAlloc(long lpAddress, int dwSize, int flAllocationType, int flProtect);

	boolean VirtualFree(long lpAddress, int dwSize, int dwFreeType);
}
