package cn.com.infosec.netsign.agent.exception;

/**
 * Stand-in for the signature server's processing error: an error code and a message.
 */
public class ServerProcessException extends Exception {

	private int errorCode;

	public ServerProcessException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
