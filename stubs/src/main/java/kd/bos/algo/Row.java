/*
 * Stand-in for the platform's Row: one row of a query result, read by column index.
 */
package kd.bos.algo;

public class Row {

    private final Object[] values;

    public Row(Object[] values) {
        this.values = values;
    }

    public Object get(int index) {
        return values[index];
    }
}
