package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.ParametersCartDialog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Master/details block of the style editor's parameters page: the master table lists the
 * parameters (TypeFP) of the editor input's model, and selecting one shows it in a
 * TypeFPDetailsPage.
 */
public class ScrolledPropertiesBlock extends MasterDetailsBlock
{
	private FormPage page;

	private TableViewer viewer;

	/**
	 * Lists the model's current contents; the viewer's input is the model itself.
	 */
	class ModelContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			return ((SimpleModel) inputElement).getContents();
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	/**
	 * Creates the block for the page; its controls are built by createContent when the page is
	 * shown.
	 */
	public ScrolledPropertiesBlock(FormPage page)
	{
		this.page = page;
	}

	/**
	 * Returns the model of the style being edited, held by the editor input.
	 */
	public SimpleModel getModel()
	{
		return ((StyleFormEditorInput) page.getEditor().getEditorInput()).getModel();
	}

	/**
	 * Shows the model's current contents in the master table, after parameters were added or
	 * removed. Before the table is built there is nothing to show; it reads the model when built.
	 */
	public void updateMasterBlock()
	{
		if (viewer != null)
		{
			viewer.refresh();
		}
	}

	/**
	 * Sets the dirty state of the style editor.
	 */
	public void setDirty(boolean value)
	{
		((GenericFormEditor) page.getEditor()).setDirty(value);
	}

	protected void createMasterPart(final IManagedForm managedForm, Composite parent)
	{
		final FormToolkit toolkit = managedForm.getToolkit();
		Section section = toolkit.createSection(parent, Section.TITLE_BAR);
		section.setText(WebConfigPlugin.getResourceString("mstrWeb.6474"));
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(2, false));

		// Single selection: the details page shows one parameter at a time.
		Table table = toolkit.createTable(client, SWT.FULL_SELECTION | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		gd.heightHint = 300;
		gd.widthHint = 180;
		table.setLayoutData(gd);

		Button button = toolkit.createButton(client, WebConfigPlugin.getResourceString("mstrWeb.767"), SWT.PUSH);
		button.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The cart dialog updates the model and this block itself on OK; anything else
				// leaves the page unchanged.
				ParametersCartDialog paramCart = new ParametersCartDialog(WebConfigPlugin.getShell(), toolkit, page.getEditor());
				if (paramCart.open() != Window.OK) return;
			}
		});
		toolkit.paintBordersFor(client);
		section.setClient(client);

		final SectionPart part = new SectionPart(section);
		managedForm.addPart(part);

		viewer = new TableViewer(table);
		viewer.setContentProvider(new ModelContentProvider());
		viewer.setLabelProvider(new LabelProvider()
		{
			public String getText(Object element)
			{
				return ((MstrNamedObject) element).getName();
			}
		});
		viewer.setComparator(new ViewerComparator());
		viewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				managedForm.fireSelectionChanged(part, event.getSelection());
			}
		});
		viewer.setInput(getModel());
	}

	protected void registerPages(DetailsPart detailsPart)
	{
		detailsPart.registerPage(TypeFP.class, new TypeFPDetailsPage(page.getEditor()));
	}

	protected void createToolBarActions(IManagedForm managedForm)
	{
		// The parameters page has no toolbar actions.
	}
}
