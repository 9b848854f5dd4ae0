/*
 * Stand-in for the platform's form host: a plain IFormView that prints each form it is asked to show,
 * each error notification and each label text set on it, and keeps what it printed for its caller.
 */
package kd.bos.form;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Label;

public class PrintingFormView implements IFormView {

    private final PrintStream out;

    private final List<String> printed = new ArrayList<>();

    private final Map<String, Label> controls = new HashMap<>();

    public PrintingFormView() {
        this(System.out);
    }

    public PrintingFormView(PrintStream out) {
        this.out = out;
    }

    /**
     * The lines printed so far.
     */
    public List<String> getPrinted() {
        return printed;
    }

    public Map<String, Label> getControls() {
        return controls;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> new Label(k, this::print));
    }

    @Override
    public void updateView(String key) {
        print("updateView " + key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        print("showForm " + parameter.getFormId() + " " + parameter.getOpenStyle().getShowType() + " "
            + parameter.getCustomParams());
    }

    @Override
    public void showErrorNotification(String message) {
        print("showErrorNotification " + message);
    }

    private void print(String line) {
        printed.add(line);
        out.println(line);
    }
}
