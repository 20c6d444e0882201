/*
 * Wraps a native writer metadata document held by handle. CreateFromXml builds it from XML,
 * FromXml reloads it and ToXml saves it. It also exposes the name, IDs, usage and source type,
 * restore info and components. Each public instance method that reaches native code runs checkPtr
 * first, so use after Destroy throws NullPointerException instead of handing zero to native code.
 */
package com.jalvelio.vss;

/**
 * A collection of components, and the metadata describing those components.
 */
public class WriterMetaData extends VssBase {


  /**
   * Usage type: other.
	 */
	public static final int UT_OTHER = 4;
	/**
	 * Usage codes that getUsageTypeString turns into labels, 0 through 4.
	 */
	public static final int UT_UNDEFINED = 0;
	public static final int UT_BOOTABLESYSTEMSTATE = 1;
	public static final int UT_SYSTEMSERVICE = 2;
	public static final int UT_USERDATA = 3;
	/**
	 * Usage type for data in components in this Writer Metadata Document.
	 */
	public int GetUsageType() {
		checkPtr();
		return getUsageType(ptr);
	}



	public static final int ST_TRANSACTEDDB = 1;
	public static final int ST_UNDEFINED = 0;
	/*
	 * Non-database source.
	 */
	public static final int ST_OTHER = 3;
	public static final int ST_NONTRANSACTEDDB = 2;


	/**
	 * Creates a metadata object from XML.
	 */
	public static WriterMetaData CreateFromXml(final String xml) throws VssException {
		// If the native Create returns a zero handle, the constructor's checkPtr throws
		// NullPointerException instead of returning an unusable object.
		return new WriterMetaData(Create(xml));
	}

	/**
	 * Returns name of this metadata.
	 */
	public String GetName() {
		checkPtr();
		return getName(ptr);
	}


	public int GetComponentCount()  {
		checkPtr();
		return getComponentCount(ptr);
	}



	public WMComponent GetComponent(final int idx) {
		checkPtr();
		return getComponent(ptr,idx);
	}




	public int GetSourceType() {
		checkPtr();
		return getSourceType(ptr);
	}


	private WriterMetaData(final long p) {
		super(p);
		checkPtr();
	}

	public String getSourceTypeString(){
		// Makes a native call on each use, and codes outside 0..3 fall to the default label.
		switch(this.GetSourceType()){
		case ST_UNDEFINED: 
			return "Undefined";
		case ST_TRANSACTEDDB:
			return "Transacted db";
		case ST_NONTRANSACTEDDB:
			return "Non transacted db";
		case ST_OTHER: 
			return "Other";
		default:
			return "Invalid source type";

		}
	}



	public String getUsageTypeString(){
		// Maps usage codes 0..4 the same way, and any other value yields the default text.
		switch(this.GetUsageType()){
		case UT_UNDEFINED: 
			return "Undefined";
		case UT_BOOTABLESYSTEMSTATE:
			return "Bootable system state";
		case UT_SYSTEMSERVICE:
			return "System service";
		case UT_USERDATA:
			return "User data";
		case UT_OTHER:
			return "Other";
		default:
			return "Invalid source type";

		}
	}
	/**
	 * Saves the metadata as XML.
	 * @return the XML document
	 * @throws VssException
	 */
	public String ToXml() throws VssException {
		checkPtr();
		return SaveAsXML(ptr);
	}

	/**
	 * Loads the metadata from XML.
	 * @param xmlDoc
	 * @throws VssException
	 */
	public void FromXml(final String xmlDoc) throws VssException  {
		// Needs a live handle, and unlike CreateFromXml it reuses this object's handle instead of
		// making a new object.
		checkPtr();
		LoadFromXML(ptr, xmlDoc);
	}


	public byte[] GetWriterId() {
		checkPtr();
		return GetWriterId(ptr);
	}

	public byte[] GetInstanceId() {
		checkPtr();
		return GetInstanceId(ptr);

	}

	public VssRestoreInfo GetRestoreInfo(){
		checkPtr();
		return getRestoreInfo(ptr);
	}

	@Override
	public String toString() {
		checkPtr();
		// Makes four native calls (name, component count, usage type, source type), so printing a
		// destroyed object throws NullPointerException.
		return 	"name =" + GetName()+
				" components="+ GetComponentCount()+
				" usagetype="+ getUsageTypeString()+
				" sourcetype="+ getSourceTypeString();

	}

	/**
	 * Package-private access to the raw handle for other classes in this package.
	 */
	long getPtr() {
		return ptr;
	}

	private static native VssRestoreInfo getRestoreInfo(long ptr);

	private static native int getUsageType(long ptr);
	private static native int getSourceType(long ptr);
	private static native String getName(long ptr);
	private static native int getComponentCount(long ptr);
	private static native String SaveAsXML(long ptr) throws VssException;
	private static native byte[] GetWriterId(long ptr);
	private static native byte[] GetInstanceId(long ptr);
	private static native WMComponent getComponent( long ptr, int idx);
	private static native long Create(String xml) throws  VssException;
	private static native void LoadFromXML(long ptr,String xmlDoc) throws VssException;





}
