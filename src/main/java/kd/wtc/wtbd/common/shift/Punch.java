/*
 * Holds a punch point's id, number and name; each setter returns this, so a point is filled in one
 * chain such as new Punch().setId(1).setName(n).
 */
package kd.wtc.wtbd.common.shift;

/**
 * 打卡点（一对上下班卡）
 */
public class Punch {

    private long id;

    private String number;

    private String name;

    public long getId() {
        return id;
    }

    public Punch setId(long id) {
        this.id = id;
        return this;
    }

    public Punch setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getName() {
        return name;
    }

    public Punch setName(String name) {
        this.name = name;
        return this;
    }
}
