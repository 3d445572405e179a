// Stand-in for LowDragLib2's UI: an element tree built from an XML document, searchable by id.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ProgressBar;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UI {
    private final UIElement root;

    public UI(UIElement root) {
        this.root = root;
    }

    /** Builds the element tree from the document: tag name picks the element kind, attribute "id" names it. */
    public static UI of(Document doc) {
        return new UI(build(doc.getDocumentElement()));
    }

    private static UIElement build(Element xml) {
        String tag = xml.getTagName().toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
        UIElement element = switch (tag) {
            case "label" -> new Label().setText(Component.literal(textOf(xml)));
            case "textfield" -> {
                TextField field = new TextField();
                field.value = xml.getAttribute("value");
                yield field;
            }
            case "button" -> new Button();
            case "progressbar" -> new ProgressBar();
            default -> new UIElement();
        };
        element.setId(xml.getAttribute("id"));
        for (Node n = xml.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child) {
                element.addChild(build(child));
            }
        }
        return element;
    }

    private static String textOf(Element xml) {
        return xml.hasAttribute("text") ? xml.getAttribute("text") : xml.getTextContent().trim();
    }

    public UIElement getRoot() {
        return root;
    }

    /** Elements whose id contains a match of the regex, in document order. */
    public Stream<UIElement> selectRegex(String regex) {
        Pattern p = Pattern.compile(regex);
        return root.flatten().filter(e -> !e.getId().isEmpty() && p.matcher(e.getId()).find());
    }

    public <T extends UIElement> Stream<T> selectRegex(String regex, Class<T> type) {
        return selectRegex(regex).filter(type::isInstance).map(type::cast);
    }
}
