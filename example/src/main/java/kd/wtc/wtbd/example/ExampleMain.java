package kd.wtc.wtbd.example;

/**
 * The host's part: puts data into the stand-in platform and runs the jobs on it, printing what comes back.
 */
public class ExampleMain {

    public static void main(String[] args) {
        WorkScheduleExample.run();
        ShiftExample.run();
        RetrievalConfigExample.run();
        RetrievalExample.run();
    }
}
