/*
 * Holds one writer's identity and status as values set once by a private constructor, with no
 * setters, and turns state and failure codes into readable text. getStateMessage is static, and
 * getFailureMessage is an instance method even though it reads only its argument. toString joins
 * the raw codes, their messages and both IDs, rendered as hex by VssBase.GUID2String.
 */
package com.jalvelio.vss;

/**
 * Status of a VSS writer.
 */
public class WriterStatus {


	/**
	 * State codes span 0..15, but getStateMessage has text only for 0, 1, 4, 5, 7, 9, 12, 13 and
	 * 14. Any other code, such as VSS_WS_WAITING_FOR_FREEZE (2), gets the default text with its
	 * number.
	 */
	public static final int VSS_WS_FAILED_AT_BACKUP_COMPLETE = 12;
	public static final int VSS_WS_FAILED_AT_BACKUPSHUTDOWN = 15;
	public static final int VSS_WS_FAILED_AT_FREEZE = 9;
	public static final int VSS_WS_FAILED_AT_IDENTIFY = 6;
	public static final int VSS_WS_FAILED_AT_POST_RESTORE = 14;
	public static final int VSS_WS_FAILED_AT_POST_SNAPSHOT = 11;
	public static final int VSS_WS_FAILED_AT_PREPARE_BACKUP = 7;
	public static final int VSS_WS_FAILED_AT_PREPARE_SNAPSHOT = 8;
	public static final int VSS_WS_FAILED_AT_PRE_RESTORE = 13;

	public static final int VSS_WS_FAILED_AT_THAW = 10;

	public static final int VSS_WS_WAITING_FOR_FREEZE = 2;
	public static final int VSS_WS_WAITING_FOR_THAW = 3;
	public static final int VSS_WS_WAITING_FOR_POST_SNAPSHOT = 4;
	public static final int VSS_WS_WAITING_FOR_BACKUP_COMPLETE = 5;

	public static final int VSS_WS_STABLE = 1;
	public static final int VSS_WS_UNKNOWN = 0;

	// Writer failure codes
    public static final int INCONSISTENTSNAPSHOT=1;
    public static final int OUTOFRESOURCES=2;
    public static final int TIMEOUT=3;
    public static final int RETRYABLE=4;
    public static final int NONRETRYABLE=5;
    public static final int NOT_RESPONDING=6;
    public static final int UNDEFINED=7;


    /**
     * The IDs are stored as the arrays passed in, and the getters return those same arrays, so
     * changes a caller makes to them show through.
     */
    private byte[] instanceId;
    private byte[] writerId;
    private String name;
    private int state;
    private int failure;

    public byte[] getInstanceId() {
        return instanceId;
    }

    public byte[] getWriterId() {
        return writerId;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getFailure() {
        return failure;
    }

    public static  String getStateMessage(int code){
		switch(code){
        case VSS_WS_UNKNOWN:
        		return "Unknown state";
        case VSS_WS_STABLE:
        		return "Stable";
        case VSS_WS_WAITING_FOR_POST_SNAPSHOT:
    			return "Waiting for post snapshot";
		case VSS_WS_WAITING_FOR_BACKUP_COMPLETE:
			return "Waiting for backup complete";
     	case VSS_WS_FAILED_AT_PREPARE_BACKUP:
			return "Failed at prepare backup";
     	case VSS_WS_FAILED_AT_FREEZE: 
			return "Failed at freeze";
     	case VSS_WS_FAILED_AT_BACKUP_COMPLETE:
			return "Failed at backup complete";
     	case VSS_WS_FAILED_AT_PRE_RESTORE: 
			return "Failed at pre-restore";
     	case VSS_WS_FAILED_AT_POST_RESTORE:
			return "Failed at post-restore";        	
        default:
        		// An unmatched code keeps its number in the text: for example, 3 gives "State
        		// message not found (3)".
        		return "State message not found ("+code+")";

		}

    }



    /**
     * Returns a readable message for a failure code.
     */
    public String getFailureMessage(int failureCode)  {


		switch(failureCode){
		// VSS_WS_UNKNOWN is a state constant used here for its value 0, which this method treats
		// as no failure.
		case VSS_WS_UNKNOWN:
			return "No error";
		case INCONSISTENTSNAPSHOT:
			return "Inconsistent snapshot";
		case OUTOFRESOURCES:
			return "Out of resources";
		case TIMEOUT:
			return "Timout error";
		case RETRYABLE:
			return "Retryable error";
		case NONRETRYABLE:
			return "Non retryable error";
		case NOT_RESPONDING:
			return "Not responding";
		case UNDEFINED:
			return "Undefined error";
		default:
			// Unlike states, an unknown failure code is left out of the text: for example, 9 gives
			// "Failure message not found".
			return "Failure message not found";
		}		    	

    }

    private WriterStatus(byte[] instanceId, byte[] writerId, String name, int state, int failure) {
        this.instanceId = instanceId;
        this.writerId = writerId;
        this.name = name;
        this.state = state;
        this.failure = failure;
    }

    @Override
    public String toString() {
        // A null writer or instance ID makes this throw, because GUID2String reads guid.length.
        return "state:" + getState() + " failure:" + getFailure()
        +" state msg:"+ getStateMessage(getState())
        +" failure msg:"+ getFailureMessage(getFailure())
        + " name:" + getName() + " writerid:"+VssBase.GUID2String(getWriterId())+" instanceid:"+VssBase.GUID2String(getInstanceId());
    }

}
