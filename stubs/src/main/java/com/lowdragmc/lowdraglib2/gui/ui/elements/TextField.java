// Stand-in for LowDragLib2's TextField: editable text; setText is the user typing (sent to the server binding).
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.BindableUIElement;

public class TextField extends BindableUIElement<String> {
    public TextField() {
        value = "";
    }

    public void setText(String text) {
        setValue(text);
    }

    public String getText() {
        return value;
    }
}
