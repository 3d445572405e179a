/*
 * Turns bundled XML files into LowDragLib UI trees and binds progress bars to synced values.
 * loadXml throws IllegalStateException for a missing resource, unparsable XML or an I/O error
 * rather than returning null.
 */
package com.pelbeto.modularordinancelite.ui;

import com.lowdragmc.lowdraglib2.gui.sync.bindings.impl.DataBindingBuilder;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ProgressBar;
import com.lowdragmc.lowdraglib2.utils.XmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import org.w3c.dom.Document;

/**
 * Loads UI XML resources bundled on the classpath.
 */
public final class Ui {

	private Ui() {
	}

	/**
	 * Load a UI from {@code assets/modularordinancelite/ui/&lt;name&gt;.xml}.
	 */
	public static UI loadXml(String name) {
		// The leading slash starts the lookup at the classpath root, not this class's package, so
		// "radar" maps to /assets/modularordinancelite/ui/radar.xml.
		String path = "/assets/modularordinancelite/ui/" + name + ".xml";
		try (InputStream in = Ui.class.getResourceAsStream(path)) {
			if (in == null)
				throw new IllegalStateException("Missing UI XML resource on classpath: " + path);
			Document doc = XmlUtils.loadXml(in);
			if (doc == null)
				throw new IllegalStateException("Failed to PARSE UI XML " + path
						+ " (check for `--` inside comments, unclosed tags, or stray `<`/`>` in attribute values)");
			return UI.of(doc);
		} catch (IOException e) {
			throw new IllegalStateException("I/O error loading UI XML " + path, e);
		}
	}

	/**
	 * Binds a 0..1 {@link ProgressBar} to a server-synced value and hides its label.
	 */
	public static void wireProgressBar(ProgressBar bar, Supplier<Float> progress) {
		bar.setRange(0f, 1f);
		// The supplier is read on the server and its value sent to the client. It should return a
		// fraction already inside the range set above.
		bar.bind(DataBindingBuilder.<Float>floatValS2C(progress::get).build());
		bar.label(l -> l.setDisplay(false));
	}
}
