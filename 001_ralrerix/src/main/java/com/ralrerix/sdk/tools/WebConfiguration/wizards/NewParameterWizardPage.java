/*
 * Abstract wizard page that shows a shopping-cart list filled from the subclass's getPropertyList,
 * with a read-only comment area below it. Subclasses supply the list and react to selections
 * through fireSelectionChanged. setComments fills the comment area, which is a Browser when one
 * can be created and a plain Text otherwise. The page is marked incomplete each time it becomes
 * visible.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.BrowserNavigationListener;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

 public abstract class NewParameterWizardPage  extends
		NewWizardTemplatePage implements ISelectionChangedListener {

   	public ShoppingCartComposite sCart = null;   
   	private Browser browserComment;
	private Text textComment;
   	private BrowserNavigationListener navigationListener = new BrowserNavigationListener();
   	
	public NewParameterWizardPage() {
		super("wizardPage");
	}

	public void createControl(Composite parent) {

		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite,
				1, 9, -1);
		FormGuiToolkit.createLabel(container, WebConfigPlugin
				.getResourceString("mstrWeb.7184"), 1, 2, SWT.NONE);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		sCart = new ShoppingCartComposite(this, container,
				SWT.NONE, 180, 200, false, false);
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		sCart.setSize(size);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		// Fall back to a plain text control when no browser is available
		try {
			browserComment = new Browser(container, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI);
		} catch (SWTError wb) {
			// browserComment stays null here, and that null is what the code below and setComments
			// test to choose which control to use.
			browserComment = null;
			textComment = new Text(container, 2635);
		}
		if(browserComment != null){
			browserComment.setText("");
			browserComment.setLayoutData(gd);
			browserComment.addLocationListener(navigationListener);
		}else{
			textComment.setText("");
			textComment.setLayoutData(gd);
		}

		// gd is already the comment control's layout data, so this height hint still applies to
		// that control.
		gd.heightHint = 100;

		sCart.setProducerList(getPropertyList());
		sCart.setConsumerList(null);

		initialize();
		updateStatus(null, IMessageProvider.INFORMATION);
		
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		setControl(scrollComposite);
	}

	public abstract void fireSelectionChanged(Object[] arrObj);

	/**
	 * This method set the comment text string to be shown on the comment
	 * section of this wizard page.
	 * 
	 * @param commentText
	 *            the comment text
	 */
	public void setComments(String commentText) {
		// commentText must not be null. Trailing markup is stripped: for "abc<HR><P>" the "<P>"
		// goes first, leaving "abc<HR>" with length 7; "<HR>" is then found at index 3 and
		// removed, leaving "abc".
		StringBuilder str = new StringBuilder(commentText.trim());
		// Delete the ending "<P>"
		if (str.toString().endsWith("<P>")) {
			str.delete(str.length() - 3, str.length());
		}
		int len = str.toString().trim().length();
		// delete the ending "<HR>"
		if (str.indexOf("<HR>", len - 4) != -1) {

			str.delete(len - 4, str.length());
		}
		if (browserComment != null) {
			browserComment.setText(str.toString().trim());
		} else {
			// The Text fallback receives the input as passed in, without the stripping above.
			textComment.setText(commentText);
		}
	}

	public void setVisible(boolean b) {
		// Each time the page is shown it becomes incomplete, so subclasses must call
		// setPageComplete(true) again, for example after a selection.
		if (b) {
			this.setPageComplete(false);
		}
		super.setVisible(b);
	}

	public abstract ArrayList<String> getPropertyList();

	public void updateMessageStatus(String message){
		this.setMessage(message);
	}
}
