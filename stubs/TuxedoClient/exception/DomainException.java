package TuxedoClient.exception;

/**
 * Stand-in for the core host client's exception: an error code and a message.
 */
public class DomainException extends Exception {

	private String errCode;

	public DomainException(String errCode, String message, Throwable cause) {
		super(message, cause);
		this.errCode = errCode;
	}

	public String getErrCode() {
		return errCode;
	}
}
