/*
 * Stand-in for the platform's DataSet: the rows of a query held in memory.
 */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSet {

    private final RowMeta rowMeta;

    private final List<Row> rows;

    public DataSet(RowMeta rowMeta, List<Row> rows) {
        this.rowMeta = rowMeta;
        this.rows = new ArrayList<>(rows);
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    /**
     * Releases the rows.
     */
    public void close() {
        rows.clear();
    }
}
