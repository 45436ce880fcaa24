/*
 * Wizard page where the user moves web feature names from an available list to a chosen list in a
 * ShoppingCartComposite, and reads the documentation of the one selected. The available list is
 * built by resolving a feature type in the catalog project's Java model, loading each interface of
 * its type hierarchy through reflection, and reading the value of every public field.
 * propertiesMap links each such value back to its field name, and fireSelectionChanged uses that
 * link to fetch the field's javadoc from EnumAppWebFeatures. Documentation is shown in an SWT
 * Browser when one can be created, and in a plain Text widget otherwise. The chosen names are read
 * back through getFeatureList.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.BrowserNavigationListener;
import com.ralrerix.sdk.tools.WebConfiguration.editors.ISelectionChangedListener;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.ShoppingCartComposite;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.web.app.beans.EnumAppWebFeatures;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class JavaScriptFeaturesPage extends NewWizardTemplatePage implements
		ISelectionChangedListener {
	private Browser browserComment;
	private Text textComment;

	/**
	 * Taken from the container so that the title and the fallback text widget match the page
	 * background.
	 */
	Color bgColor = null;
	ShoppingCartComposite sCart = null;
	/**
	 * Values to leave out of the available list; addFeaturesToTable compares against them ignoring
	 * case.
	 */
	ArrayList<String> featureList = new ArrayList<String>();

	/**
	 * Maps a feature value (the text shown in the table) to the name of the public field that
	 * holds it; a later field with the same value overwrites the earlier entry.
	 */
	private HashMap<String, String> propertiesMap;
	private BrowserNavigationListener navigationListener;

	private static final String ENUM_WEB_FEATURES = "com.ralrerix.web.beans.EnumWebFeatures";

	public JavaScriptFeaturesPage() {
		super("wizardPage");
		setTitle(WebConfigPlugin.getResourceString("mstrWeb.7377"));
		setDescription(WebConfigPlugin.getResourceString("mstrWeb.7378"));
		propertiesMap = new HashMap<String, String>();
		navigationListener = new BrowserNavigationListener();
	}

	public void createControl(Composite parent) {
		ScrolledComposite scrollComposite = FormGuiToolkit
				.createScrolledComposite(parent, true, true);
		Composite container = FormGuiToolkit.createComposite(scrollComposite, 3,
				9, -1);
		bgColor = container.getBackground();

		// creating title panel
		Label title = new Label(container, SWT.NONE);
		title.setText(WebConfigPlugin.getResourceString("mstrWeb.7379"));
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalSpan = 3;
		gd.verticalSpan = 2;
		title.setBackground(bgColor);
		title.setLayoutData(gd);

		// shopping cart
		sCart = new ShoppingCartComposite(this, container, SWT.NONE, 180, 200,
				true, true);
		Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		sCart.setSize(size);

		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Creating a Browser throws SWTError when no native browser can be used, so the page falls
		// back to a Text widget and every later use checks which of the two exists.
		try {
			browserComment = new Browser(container, SWT.BORDER | SWT.MULTI
					| SWT.READ_ONLY);
		} catch (SWTError e) {
			// set to null to be fall back
			browserComment = null;

			textComment = new Text(container, 2635);
		}

		if (browserComment != null) {
			// set up data
			browserComment.setText("");
			browserComment.setLayoutData(gd);

			// add navigation listener
			browserComment.addLocationListener(navigationListener);
		} else {
			textComment.setText("");
			textComment.setLayoutData(gd);
			textComment.setBackground(bgColor);
		}

		// gd was already given to the comment widget above; changing the same object still takes
		// effect because the layout reads it later.
		gd.horizontalSpan = 3;
		gd.heightHint = 100;

		// The available side starts with every discovered feature and the chosen side starts from
		// getConsumerList.
		sCart.setProducerList(getProducerList());
		sCart.setConsumerList(getConsumerList());

		initialize();
		dialogChanged();

		// SWT Composite trick :)
		scrollComposite.setContent(container);
		scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scrollComposite);
	}

	/**
	 * Trims the HTML before showing it in the browser: first a trailing <P>, then a trailing <HR>.
	 * For example, "text<HR><P>" becomes "text<HR>", whose length is 8, so <HR> is found at 4 and
	 * removed, leaving "text". The Text fallback receives the original string unchanged.
	 */
	private void setComments(String commentText) {
		// Logic for browser: need to get rid of <P> and <HR> at end
		StringBuilder str = new StringBuilder(commentText.trim());
		if (str.toString().endsWith("<P>")) {
			str.delete(str.length() - 3, str.length());
		}
		// detect end of HTML comments: <HR>
		int len = str.toString().trim().length();
		// The search starts four characters before the end, so only an <HR> that closes the text
		// matches.
		if (str.indexOf("<HR>", len - 4) != -1) {
			str.delete(len - 4, str.length());
		}
		if (browserComment != null) {
			browserComment.setText(str.toString().trim());
		} else {
			textComment.setText(commentText);
		}
	}

	/**
	 * The names the user moved to the chosen side, not the featureList field.
	 */
	public ArrayList<String> getFeatureList() {
		return sCart.getConsumerList();
	}

	public ArrayList<String> getConsumerList() {
		return null;
	}

	public ArrayList<String> getProducerList() {
		return populateFeatureList();
	}

	private ArrayList<String> populateFeatureList() {
		ArrayList<String> list = new ArrayList<String>();

		IType type = WebConfigUtils.getIType(ENUM_WEB_FEATURES);
		try {
			// The hierarchy is computed in the context of the catalog's project. A
			// JavaModelException ends the whole scan, and the method still returns the sorted,
			// possibly empty, list.
			IType[] types = type.newTypeHierarchy(
					JavaCore.create(WebConfigCatalog.getCatalog().getProject()),
					null).getAllInterfaces();

			for (IType iType : types) {
				try {
					// A type that cannot be loaded is logged and skipped, so features from the
					// other interfaces are still listed.
					Class c = ReflectionHelper.classForName(iType
							.getFullyQualifiedName());
					addFeaturesToTable(c, list);
				} catch (ClassNotFoundException e) {
					Policy.getLog().log(
							new Status(IStatus.ERROR, "org.eclipse.jface", e
									.getMessage(), e));
					e.printStackTrace();
				}
			}
		} catch (JavaModelException e) {
			Policy.getLog().log(
					new Status(IStatus.ERROR, "org.eclipse.jface", e
							.getMessage(), e));
			e.printStackTrace();
		}

		Collections.sort(list, new WebConfigUtils.StringComparator(false));

		return list;
	}

	/**
	 * Reads each public field with get(null), which treats the fields as static, and casts the
	 * value to String; the value becomes the list entry while the field name goes into
	 * propertiesMap.
	 */
	private void addFeaturesToTable(Class c, ArrayList<String> list) {
		Field[] publicFields = c.getFields();
		String fieldName = "";

		boolean isSet = false;
		for (int i = 0; i < publicFields.length; i++) {
			try {
				fieldName = (String) publicFields[i].get(null);
			} catch (IllegalAccessException iae) {

			}

			for (int j = 0; j < featureList.size(); j++) {
				if (featureList.get(j).equalsIgnoreCase(fieldName)) {
					isSet = true;
					break;// don't display what is already there
				}
			}
			// The mapping is recorded even for values that are hidden from the list, so their
			// documentation can still be looked up.
			propertiesMap.put(fieldName, publicFields[i].getName());

			// Values already in the list, for example the same string declared in two interfaces,
			// are added only once; isSet is reset so that the next field is tested afresh.
			if (!isSet) {
				if (!list.contains(fieldName)) {
					list.add(fieldName);
				}
			} else {
				isSet = false;
			}
		}
	}

	/**
	 * Clears any message; the page does not check anything about the selection.
	 */
	private void dialogChanged() {
		try {
			updateStatus(null, IMessageProvider.INFORMATION);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @see ISelectionChangedListener#fireSelectionChanged(Object[])
	 */
	public void fireSelectionChanged(Object[] objects) {
		// With nothing selected a prompt is shown, with several items a second message is shown,
		// and only a single item shows its documentation.
		if (objects.length > 0) {
			if (objects.length > 1) {
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6268")); 
			} else {
				TableItem item = (TableItem) objects[0];
				String className = ""; 
				String fieldName = ""; 

				Class c = EnumAppWebFeatures.class;
				// Column 0 holds the feature value; propertiesMap turns it into the field name
				// whose javadoc is read from EnumAppWebFeatures, whatever interface the value was
				// found in.
				fieldName = propertiesMap.get(item.getText(0));
				className = c.getName();

				setComments(WebConfigUtils.getFieldJavaDocComment(className,
						fieldName));
			}
		} else {
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266")); 
		}
	}
}
