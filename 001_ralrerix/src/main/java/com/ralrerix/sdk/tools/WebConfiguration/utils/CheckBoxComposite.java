/*
 * Lays out a check box, an optional image label and a text label at fixed pixel positions, and
 * lets a click on either label toggle the check box. Layout is manual: resize places the three
 * children at the same bounds on creation and on every resize, and computeSize always reports 360
 * by 20 whatever the hints.
 */
package com.ralrerix.sdk.tools.WebConfiguration.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Composite containing a check box and label.
 */
public class CheckBoxComposite extends Composite {

	private Button button;

	private Image image;

	private Label label;

	private Label imageLabel;

	private String labelTitle;

	/**
	 * 
	 * @param parent
	 * @param image
	 * @param buttonText
	 */
	public CheckBoxComposite(Composite parent, Image image,
			String buttonText) {
		super(parent, SWT.NONE);
		this.image = image;
		labelTitle = buttonText;
		button = new Button(this, SWT.CHECK);
		button.setSize(20, 20);
		// The button carries no text; the caption goes in a separate label so clicks on it can be
		// handled by LabelListener.
		button.setText("");
		imageLabel = new Label(this, SWT.NONE);
		if (image != null){
			imageLabel.setImage(this.image);
		}
		imageLabel.setSize(30, 20);
		label = new Label(this, SWT.NONE);
		label.setText(labelTitle);
		label.setSize(300, 20);
		// Each label gets its own LabelListener, and a mouse-up on either one flips the check box.
		imageLabel.addListener(SWT.MouseUp, new LabelListener());
		label.addListener(SWT.MouseUp, new LabelListener());

		resize();
		addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				CheckBoxComposite.this.controlResized(e);
			}
		});
	}

	void controlResized(ControlEvent e) {
		resize();
	}

	void resize() {
		// These bounds override the earlier setSize calls; the text label sits 4 pixels lower to
		// line up with the box.
		button.setBounds(1, 1, 20, 20);
		imageLabel.setBounds(20, 1, 30, 20);
		label.setBounds(55, 5, 300, 20);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The size ignores the hints and the label length, so captions wider than 300 pixels are
		// cut off.
		return new Point(360, 20);
	}

	public void setSelection(boolean value) {
		button.setSelection(value);
	}

	public boolean getSelection() {
		return button.getSelection();
	}

	class LabelListener implements Listener {
		public void handleEvent(Event event) {
			if (button.getSelection())
				button.setSelection(false);
			else
				button.setSelection(true);
		}
	}
}
