package cn.com.infosec.netsign.agent.exception;

/**
 * Stand-in for the signature server client's exception: an error code and a message.
 */
public class NetSignAgentException extends Exception {

	private int errorCode;

	public NetSignAgentException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
