package kd.wtc.wtbd.example;

/**
 * The host's part: puts data into the stand-in platform and runs the jobs on it, printing what comes back.
 */
public class ExampleMain {

    public static void main(String[] args) {
        // each issue adds its call here
        RetrievalConfigExample.run();
        RetrievalExample.run();
    }
}
