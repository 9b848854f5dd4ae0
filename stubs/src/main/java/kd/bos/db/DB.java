/*
 * Stand-in for the platform's DB: only the query time limit.
 */
package kd.bos.db;

import kd.bos.xdb.QueryTimeout;

public class DB {

    private DB() {
    }

    /**
     * Opens a time limit for this thread's queries until the result is closed.
     */
    public static QueryTimeout timeout(int seconds) {
        return new QueryTimeout(seconds);
    }
}
