/*
 * Stand-in for the platform's QueryTimeout: while open, queries of this thread that run past the
 * deadline fail with a KDException carrying BosErrorCode.sQLRWTimeOut (the stand-in ORM calls check()).
 */
package kd.bos.xdb;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

public class QueryTimeout {

    private static final ThreadLocal<Long> DEADLINE = new ThreadLocal<>();

    public QueryTimeout(int seconds) {
        DEADLINE.set(System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * Stand-in plumbing: fails when this thread's open time limit has passed.
     */
    public static void check() {
        Long deadline = DEADLINE.get();
        if (deadline != null && System.currentTimeMillis() > deadline) {
            throw new KDException(BosErrorCode.sQLRWTimeOut, "SQL read/write timed out");
        }
    }

    public void close() {
        DEADLINE.remove();
    }
}
