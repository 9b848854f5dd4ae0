/*
 * Stand-in for the platform's BosErrorCode: the error codes this project compares with.
 */
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode sQLRWTimeOut = new ErrorCode("bos.sQLRWTimeOut", "SQL read/write timed out");

    private BosErrorCode() {
    }
}
