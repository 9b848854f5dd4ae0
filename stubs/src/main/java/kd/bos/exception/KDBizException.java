/*
 * Stand-in for the platform's KDBizException: a business error shown to the user.
 */
package kd.bos.exception;

public class KDBizException extends KDException {

    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(new ErrorCode("bos.bizException", message), message);
    }

    public KDBizException(ErrorCode errorCode) {
        super(errorCode, errorCode.getMessage());
    }
}
