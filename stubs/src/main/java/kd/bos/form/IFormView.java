/*
 * Stand-in for the platform's IFormView: the form a plug-in works on, handed in by the host.
 */
package kd.bos.form;

public interface IFormView {

    <T> T getControl(String key);

    void updateView(String key);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);
}
