/*
 * Stand-in for the platform's Label control: its text, handed to the form host when set.
 */
package kd.bos.form.control;

import java.util.function.Consumer;

public class Label {

    private final String key;

    private final Consumer<String> host;

    private String text;

    public Label(String key, Consumer<String> host) {
        this.key = key;
        this.host = host;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        host.accept("label " + key + ": " + text);
    }
}
