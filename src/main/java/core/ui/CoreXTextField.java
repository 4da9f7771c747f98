package core.ui;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.jdesktop.swingx.prompt.PromptSupport;

/**
 * The base of the library's text fields: a label shown as a prompt while the field is empty, and change listeners
 * that subclasses tell when their value changes.
 */
public class CoreXTextField extends JTextField {

    public CoreXTextField() {
    }

    public CoreXTextField(String label, Document doc, String text, int columns) {
        super(doc, text, columns);
        setLabel(label);
    }

    /**
     * The label is shown as a SwingX prompt, not as part of the text.
     */
    public void setLabel(String value) {
        PromptSupport.setPrompt(value, this);
    }

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    protected void fireStateChanged() {
        ChangeEvent evt = new ChangeEvent(this);
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(evt);
        }
    }
}
