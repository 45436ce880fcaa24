package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.LayoutFileSelectionListener;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.web.transform.Layout;
import com.ralrerix.web.transform.Style;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Last page of the style editor: the layout files of a style whose transform is a LayoutTransform.
 * The text lists the style's layout locators separated by commas; a file picked with the button
 * is appended and added to the style's layouts at once, so saving the page has nothing left to do.
 */
public class LayoutsPage extends GenericFormPage
{
	private SimpleStyleEditor editor;

	private Style style;

	private Text layoutsText;

	private Button browse;

	/**
	 * Creates the page for the style of the editor's input.
	 */
	public LayoutsPage(SimpleStyleEditor editor)
	{
		super(editor, "third", WebConfigPlugin.getResourceString("mstrWeb.4137"));
		this.editor = editor;
		style = ((StyleTreeObject) ((StyleFormEditorInput) editor.getEditorInput()).getMstrObject()).getStyle();
	}

	protected void createFormContent(IManagedForm managedForm)
	{
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText(WebConfigPlugin.getResourceString("mstrWeb.4137"));
		form.setBackgroundImage(WebConfigPlugin.getDefault().getImage("formBg"));
		form.getBody().setLayout(new GridLayout(1, false));

		Section s = toolkit.createSection(form.getBody(), Section.TITLE_BAR);
		s.setText(style.getName());
		Composite client = toolkit.createComposite(s);
		client.setLayout(new GridLayout(3, false));

		FormGuiToolkit.createLabel(toolkit, client, WebConfigPlugin.getResourceString("mstrWeb.4177"), 1, 1, 7);
		layoutsText = FormGuiToolkit.createTextWithBorder(toolkit, client, getLayoutLocators(), 1, 1, 10, 300);
		layoutsText.setEditable(false);
		browse = FormGuiToolkit.createButton(toolkit, client, "...", 1, 1, 5, SWT.DEFAULT); //$NON-NLS-1$
		browse.addSelectionListener(new LayoutFileSelectionListener(layoutsText));
		layoutsText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				addNewLayouts();
				editor.setDirty(true);
			}
		});
		toolkit.paintBordersFor(client);
		s.setClient(client);

		// The transform may have changed on the first page before this page was first shown.
		setLayoutsTextEnabled(((BasicStyleProperties) editor.getBasicPropertiesPage()).isStyleLayoutAware());
	}

	/**
	 * Enables the layout files only for a layout-aware transform. Before the page is shown there
	 * is nothing to enable; the page takes the state from the transform when it is built.
	 */
	public void setLayoutsTextEnabled(boolean enabled)
	{
		if (layoutsText == null)
		{
			return;
		}
		layoutsText.setEnabled(enabled);
		browse.setEnabled(enabled);
	}

	/**
	 * A style with a layout-aware transform needs at least one layout file; otherwise an error is
	 * shown, this page is brought to front and false is returned.
	 */
	public boolean hasValidParameters()
	{
		if (!((BasicStyleProperties) editor.getBasicPropertiesPage()).isStyleLayoutAware()
				|| style.getLayouts().getCount() > 0)
		{
			return true;
		}
		MstrMessageDialog.openError(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.4170"),
				WebConfigPlugin.getResourceString("mstrWeb.4140"));
		editor.setActivePage(getId());
		return false;
	}

	/**
	 * Returns the style's layout locators, in order.
	 */
	private ArrayList<String> getLayoutLocatorList()
	{
		ArrayList<String> locators = new ArrayList<String>();
		for (int i = 0; i < style.getLayouts().getCount(); i++)
		{
			locators.add(style.getLayouts().getLayout(i).getLayoutLocator());
		}
		return locators;
	}

	private String getLayoutLocators()
	{
		return String.join(",", getLayoutLocatorList());
	}

	/**
	 * Adds a layout for every locator in the text that the style does not have yet.
	 */
	private void addNewLayouts()
	{
		ArrayList<String> locators = getLayoutLocatorList();
		String[] names = layoutsText.getText().split(",");
		for (int i = 0; i < names.length; i++)
		{
			String name = names[i].trim();
			if (name.length() > 0 && !locators.contains(name))
			{
				Layout layout = style.getLayouts().newLayout();
				layout.setLayoutLocator(name);
				layout.setLayoutSourceName("AppLayoutSourceFile"); //$NON-NLS-1$
				locators.add(name);
			}
		}
	}

	/**
	 * The layouts are already in the style (see addNewLayouts).
	 */
	public void saveConfigElement()
	{
	}

	public void updateElementGUI(String elementName)
	{
	}

	public String getHandle()
	{
		return null;
	}
}
