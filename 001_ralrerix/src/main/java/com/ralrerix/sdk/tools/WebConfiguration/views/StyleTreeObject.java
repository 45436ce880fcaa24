/*
 * Represents one style in the configuration tree and supplies the actions for opening, renaming,
 * creating, duplicating, deleting, creating transforms and showing a style's XML. Each action
 * reads the current tree selection from MainView and acts on the first matching node only.
 * Renaming and duplicating both build a customized StyleImpl copy, add it to the editable catalog
 * and wrap it in a new node through addStyleObject. Renaming then removes the original through
 * deleteFromCatalog. Both persist the catalog, open an editor on the new node, clear the view
 * filter and select that node.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.CustomWizardDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrInputDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.StyleInputValidator;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewStyleWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.CreateTransformWizard;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.StyleImpl;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class StyleTreeObject extends TreeObject {

	/**
	 * All of these are static and are rebuilt by every constructor call, so they are shared by
	 * every style node and always refer to the latest set created.
	 */
	public static Action openStyle;
	public static Action showXML;
	public static Action renameStyle;
	public static Action deleteFromView;
	public static Action deleteFromSC;
	public static Action newStyle;
	public static Action duplicateStyle;
	public static Action createTransform;
	public static Action editTranformDefinition;

	private Style style = null;

	/**
	 * The node's display name is taken from the style when the node is built. setStyle keeps the
	 * two in step later on.
	 */
	public StyleTreeObject(Style _style, int key) {
	
		super();
		
		children = new ArrayList<TreeObject>();
		
		this.style = _style;
		this.name = style.getName();
		this.key = key;
		makeActions();
	}

	public Style getStyle() {
		return style;
	}
	
	/**
	 * Replacing the style also resets the node name, so the tree label follows the new style's
	 * name.
	 */
	public void setStyle(Style _style) {
		this.style = _style;
		setName();
	}

	private void setName() {
		this.name = style.getName();
	}

	/**
	 * This menu omits deleteFromView and editTranformDefinition even though both are built. Delete
	 * here means removing the style from the catalog.
	 */
	public void fillContextMenu(IMenuManager manager) {
		manager.add(openStyle);
		manager.add(renameStyle);
		manager.add(new Separator());
		manager.add(newStyle);
		manager.add(duplicateStyle);
		manager.add(new Separator());
		manager.add(deleteFromSC);
		manager.add(new Separator());
		manager.add(createTransform);
		manager.add(new Separator());
		manager.add(showXML);

		// If any extension controlled items are needed add Separator with id = "additions"
		// so that future extension controlled items can be added to the menus.
		manager.add(new Separator());
		manager.add(new Separator("additions"));
	}

	private void makeActions() {

		openStyle = new Action() {
			public void run() {
				
				ISelection selection = MainView.getTreeViewer().getSelection();
				
				// Only the first StyleTreeObject in the selection is handled, and any other
				// selected types are ignored.
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					
					Object obj = itr.next();
					if( obj instanceof StyleTreeObject ) {
						MainView.getView().openEditorForMstrObject((StyleTreeObject)obj);
						break;
					}
				}
			}
		};
		
		openStyle.setText(WebConfigPlugin.getResourceString("mstrWeb.4329"));
		openStyle.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
		openStyle.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));

		renameStyle = new Action() {
			public void run() {

				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();
					if( obj instanceof StyleTreeObject ) {
						renameStyle((StyleTreeObject)obj);
						break;
					}
				}
			}
		};

		renameStyle.setText(WebConfigPlugin.getResourceString("mstrWeb.1388"));
		renameStyle.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4149"));
		renameStyle.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("rename"));

		// Only detaches the node from the styles folder in the tree. The catalog is not changed
		// and nothing is saved.
		deleteFromView = new Action() {
			public void run() {

				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();

					if( obj instanceof StyleTreeObject ) {

						GenericTreeObject tP = MainView.getViewContentProvider().getStyleObject();
						tP.removeChild((StyleTreeObject)obj);
						MainView.refresh();					
						break;
					}
				}
			}
		};

		deleteFromView.setText(WebConfigPlugin.getResourceString("mstrWeb.1995"));
		deleteFromView.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4150"));
		deleteFromView.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

		// The true flag makes deleteFromCatalog ask for confirmation before removing anything.
		deleteFromSC = new Action() {
			public void run() {

				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();

					if( obj instanceof StyleTreeObject ) {
						deleteFromCatalog((StyleTreeObject)obj, true);
						break;
					}
				}
			}
		};

		deleteFromSC.setText(WebConfigPlugin.getResourceString("mstrWeb.629"));
		deleteFromSC.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4151"));
		deleteFromSC.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

		newStyle = new Action() {
			public void run() {
				NewStyleWizard wizard = new NewStyleWizard();
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
				dialog.open();
			}
		};
		
		newStyle.setText(WebConfigPlugin.getResourceString("mstrWeb.4152"));
		newStyle.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4153"));
		newStyle.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("icon_style"));
        
		duplicateStyle = new Action() {

			public void run() {
				
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();
					
					if( obj instanceof StyleTreeObject ) {
						duplicateStyle((StyleTreeObject)obj);
						break;
					}
				}
			}
		};

		duplicateStyle.setText(WebConfigPlugin.getResourceString("mstrWeb.3397"));
		duplicateStyle.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.4340"));
		duplicateStyle.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		createTransform = new Action() {
			public void run() {
				CreateTransformWizard wizard = new CreateTransformWizard();
				CustomWizardDialog dialog = new CustomWizardDialog(WebConfigPlugin.getShell(), wizard);
				dialog.open();
			}
		};
		
		createTransform.setText(WebConfigPlugin.getResourceString("mstrWeb.7061"));
		createTransform.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7062"));
		createTransform.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
		
		// The style is cast to StyleImpl, so this assumes every style node wraps that
		// implementation.
		showXML = new Action() {
			public void run() {
				
				ISelection selection = MainView.getTreeViewer().getSelection();
				
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();
					
					if( obj instanceof StyleTreeObject ) {
						WebConfigUtils.popupContents(((StyleTreeObject)obj).getName(), 
								(StyleImpl)((StyleTreeObject)obj).getStyle());
						break;
					}					
				}
			}
		};
		
		showXML.setText(WebConfigPlugin.getResourceString("mstrWeb.6889"));
		showXML.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6889"));
		showXML.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
		
		editTranformDefinition = new Action() {
			public void run() {
				ISelection selection = MainView.getTreeViewer().getSelection();
				Iterator itr =  ((IStructuredSelection)selection).iterator();
				while(itr.hasNext()) {
					Object obj = itr.next();
					
					// Matches a GenericTreeObject by comparing its name with the localized
					// resource text, so the match depends on the current resource strings. It
					// opens the single shared transform-definition node.
					if( obj instanceof GenericTreeObject && 
							WebConfigPlugin.getResourceString("mstrWeb.4157").equals(((GenericTreeObject)obj).getName()) ) {
						MainView.getView().openEditorForMstrObject(TransformDefinitionTreeObject.getTransformDefinitionTreeObject());
						break;
					}
				}
			}
		};
		
		editTranformDefinition.setText(WebConfigPlugin.getResourceString("mstrWeb.7063"));
		editTranformDefinition.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.7064"));
		editTranformDefinition.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
			getImageDescriptor(ISharedImages.IMG_OPEN_MARKER));
	}
	
	/**
	 * A null or empty name, meaning the dialog was cancelled or left blank, ends the operation
	 * with no changes.
	 */
	private void duplicateStyle(StyleTreeObject obj) {
		
		String newStyleName = getNewStyleName(obj);
		if (StringUtils.isEmpty(newStyleName)) {
			// abort
			return;
		}
		try {
			// The copy takes all of the source style's contents but gets the new name and is
			// marked customized, so the original style is left untouched.
			StyleImpl copy = new StyleImpl();
			copy.copyContents((StyleImpl)obj.getStyle());
			copy.setName(newStyleName);
			copy.setCustomized(true);
			
			WebConfigCatalog.getCatalog().getStylesEditable().addStyle(copy);
			StyleTreeObject to = (StyleTreeObject)addStyleObject(copy);
			// The new node is added to the tree before the catalog is saved, so the view already
			// shows the copy before it is written out.
			WebConfigCatalog.getCatalog().saveStyleCatalog();
			
			MainView.getView().openEditorForMstrObject(to);
			MainView.refresh();
			
			MainView.getView().resetCurrentFilter();
			
			// Level 0 expands nothing below the node. The call reveals the new node before it is
			// selected.
			MainView.getTreeViewer().expandToLevel(to, 0);
			MainView.getTreeViewer().setSelection(new StructuredSelection(to));
			
		} catch (Exception ex) {
			// Failures during copying or saving are only printed, and the tree may already contain
			// the new node by then.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Renaming works as copy-then-delete: a customized copy is made under the new name and added,
	 * and then the original is removed. An unchanged name or a cancelled dialog returns before
	 * anything is touched.
	 */
	private void renameStyle(StyleTreeObject obj) {

		// The validator gets the full style list along with the current name, so the unchanged
		// name can pass validation and is then caught by the equality check below.
		MstrInputDialog rSD = new MstrInputDialog(WebConfigPlugin.getShell(), 
			WebConfigPlugin.getResourceString("mstrWeb.4149"),
			WebConfigPlugin.getResourceString("mstrWeb.7065"),
			obj.getStyle().getName(),
			new StyleInputValidator(WebConfigCatalog.getCatalog().getStyles(null), obj.getStyle().getName()));

		String newStyleName = null;

		try {

			if( rSD.open() == InputDialog.OK ) {

				// The entered value is trimmed before comparing. For example, a name followed by a
				// trailing space counts as unchanged and returns early.
				newStyleName = rSD.getValue().trim();

				if( newStyleName.equals(obj.getStyle().getName()) ) {
					return;
				}

			} else {
				return;
			}

			try {

				// A name already present in the catalog is rejected by throwing
				// IllegalArgumentException, which the inner catch turns into an error dialog.
				if( WebConfigCatalog.getCatalog().isStyle(newStyleName) ) {
					throw new IllegalArgumentException();
				}
				
				//check for editor
				if( MainView.EditorHashMap.containsKey(obj) ) {

					IEditorPart editor = MainView.EditorHashMap.get(obj);

					String titleStr = WebConfigPlugin.getResourceString("mstrWeb.6892");
					String messageStr = WebConfigPlugin.getResourceString("mstrWeb.7066");

					// The prompt to save comes before the contents are copied below. If the user
					// declines, the editor's unsaved edits stay only in that editor, and deleting
					// the original later closes it without saving.
					if( editor.isDirty() ) {

						//prompt to save!

						boolean save = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), titleStr, messageStr);

						if( save ) {
							IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
							page.saveEditor(editor, false);
						}
					}
				}

				// The copy is added to the catalog before the original is deleted, so the catalog
				// is never left without this style between the two steps.
				StyleImpl copy = new StyleImpl();
				copy.copyContents((StyleImpl)obj.getStyle());
				copy.setName(newStyleName); 
				copy.setCustomized(true);					
				
				// add the copy
				WebConfigCatalog.getCatalog().getStylesEditable().addStyle(copy);
				
				StyleTreeObject to = (StyleTreeObject)addStyleObject(copy);

				// delete the original
				deleteFromCatalog(obj, false);
				
				// The catalog is saved once, after both the addition and the removal, so both
				// changes are persisted together.
				WebConfigCatalog.getCatalog().saveStyleCatalog();
				
				MainView.getView().openEditorForMstrObject(to);
				MainView.refresh();
				
				MainView.getView().resetCurrentFilter();
				
				MainView.getTreeViewer().expandToLevel(to, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(to));
				
			} catch (IllegalArgumentException iae) {

				// Covers only the duplicate-name case. Other exceptions fall through to the outer
				// catch and are printed.
				MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(),  
					WebConfigPlugin.getResourceString("mstrWeb.4154"), 
					WebConfigPlugin.getResourceString("mstrWeb.4155"));

				return;
			}

		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
	}
	
	/**
	 * Called with showDialog false from rename, which skips confirmation. It removes the style
	 * from the catalog, detaches the node from the styles folder and closes any open editor
	 * without saving, but does not save the catalog itself.
	 */
	public static void deleteFromCatalog(StyleTreeObject obj, boolean showDialog) {
		
		if (showDialog) {
		
			boolean canDelete = MstrMessageDialog.openQuestion(WebConfigPlugin.getShell(), 
					WebConfigPlugin.getResourceString("mstrWeb.3169"), 
					WebConfigPlugin.getResourceString("mstrWeb.7067"));
			
			if (!canDelete) {
				return;
			}
		}
		
		WebConfigCatalog.getCatalog().deleteStyleFromCatalog(obj.getStyle());
		GenericTreeObject tP = MainView.getViewContentProvider().getStyleObject();
		tP.removeChild(obj);

		//check for editor
		if( MainView.EditorHashMap.containsKey(obj) ) {
			// The lookup can return null even when the key is present, so closing is guarded by
			// the null check below.
			IEditorPart editor = MainView.EditorHashMap.get(obj);
			IWorkbenchPage page = MainView.getView().getSite().getWorkbenchWindow().getActivePage();
			if( editor != null ) {
				page.closeEditor(editor, false);
			}
		}
		MainView.refresh();
	}
	
	/**
	 * The validator is given a null current name, so every existing style name is rejected. It
	 * proposes a suggested name derived from the source name and returns the trimmed entry, or
	 * null if cancelled.
	 */
	private String getNewStyleName(StyleTreeObject obj) {
		StyleInputValidator inputValidator = new StyleInputValidator(WebConfigCatalog.getCatalog().getStyles(null), null);
		String newStyleName = WebConfigUtils.getNewElementName(inputValidator, obj.getStyle().getName());
		MstrInputDialog dialog = new MstrInputDialog(WebConfigPlugin.getShell(), 
				                              WebConfigPlugin.getResourceString("mstrWeb.7068"),
				                              WebConfigPlugin.getResourceString("mstrWeb.7065"), newStyleName, inputValidator);
		if (dialog.open() == InputDialog.OK) {
			return dialog.getValue().trim();
		} else {
			 return null;
		}
	}
	
	/**
	 * Builds a node with a fresh key from the catalog, adds it under the styles folder and
	 * refreshes the view. It does not add the style to the catalog, so callers must do that
	 * themselves.
	 */
	public static TreeObject addStyleObject(Style style) {
		GenericTreeObject tP = MainView.getViewContentProvider().getStyleObject();
		StyleTreeObject to = new StyleTreeObject(style, WebConfigCatalog.getCatalog().generateKey());
		tP.addChild(to);
		MainView.refresh();
		return to;	
	}
}
