/*
 * Shows a JFace dialog for entering or editing one CSS property name and value. Unless the
 * property is global, it also offers a scope choice through radio buttons, with a page combo and a
 * file option in advanced mode. The Details button adds or removes a group of color, image and
 * font pickers, each of which rewrites the value text. okPressed checks that the name and value
 * are not blank, copies any picked image into the plugin images folder, and reads the widget state
 * before the dialog closes. Callers read that state afterwards through getResult.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageInfoList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CSSPropertyDialog extends Dialog {
	private Text newName;
	private Text newValue;
	/**
	 * Initial texts for the name and value fields, set by the constructors and loaded into the
	 * widgets in createDialogArea.
	 */
	private String currentName = "";
	/**
	 * Result fields, filled with trimmed text by okPressed and reset to null by cancelPressed.
	 */
	private String propertyName;
	private String propertyValue;
	private String currentValue = "";
	private String pageName = "";
	private String fileName;
	private Button thisPageButton;
	private Button allPagesButton;
	private Button fileButton;
	private Button utilsButton;
	/**
	 * Boolean objects rather than primitives, so they stay null when their radio button was never
	 * built, and getResult passes that null on.
	 */
	private Boolean pageSelected;
	private Boolean fileSelected;
	private Combo pageCombo;
	private Composite buttonGroup;
	/**
	 * True while the utilities group exists; toggleUtilsArea reads it to decide whether to dispose
	 * or build the group.
	 */
	protected boolean buttonCreated = false;
	/**
	 * Set by the image picker and copied only when OK is pressed; a later pick replaces an earlier
	 * one.
	 */
	private File fileToCopy = null;
	/**
	 * Created in each constructor, then disposed by okPressed, cancelPressed or the error label's
	 * dispose listener, which checks isDisposed first so a second dispose is skipped.
	 */
	private Color red;
	private Label error;
	private boolean isGlobal = false;
	private boolean isAdvanced = false;
	private boolean isCustom;

	private static final String DIALOG_FONT = "timesnewroman";
	private static String errorMsg = WebConfigPlugin.getResourceString("mstrWeb.6238");
	
	/**
	 * Only the eight-argument constructor creates this listener, and only advanced mode builds the
	 * combo it is attached to.
	 */
	private ComboModifyListerner modifyListener;

	boolean _forEdit = false; // true when editing an existing property; the name can't be changed then

	/**
	 * 
	 * @param parentShell
	 * @param name
	 * @param value
	 * @param forEdit --> true, edit, so cannot modify Name
	 * @param isGlobal
	 */
	public CSSPropertyDialog(Shell parentShell, String name, String value, boolean forEdit, boolean isGlobal) {
		// This constructor leaves isAdvanced and isCustom false and fileName null, so no page
		// combo, file button or preselection is built.
		super(parentShell);
		currentName = name;
		currentValue = value;
		_forEdit = forEdit;
		this.isGlobal = isGlobal;
		red = new Color(null, 255, 0, 0);
	}
	
	public CSSPropertyDialog(Shell parentShell, String name, String value, boolean forEdit, boolean isGlobal,boolean isAdvanced,boolean isCustom, String fileName) {
		super(parentShell);
		currentName = name;
		currentValue = value;
		_forEdit = forEdit;
		this.isGlobal = isGlobal;
		this.isAdvanced=isAdvanced;
		this.isCustom=isCustom;
		this.fileName=fileName;
		modifyListener=new ComboModifyListerner();
		red = new Color(null, 255, 0, 0);


	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6239"));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Uses DETAILS_ID so that buttonPressed can catch the press and toggle the utilities area
		// instead of closing the dialog.
		utilsButton = createButton(parent, IDialogConstants.DETAILS_ID, WebConfigPlugin.getResourceString("mstrWeb.6240") + " >>", false);

		createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.3415"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, WebConfigPlugin.getResourceString("mstrWeb.3416"), false);
	}

	@Override
	protected void buttonPressed(int id) {
		// Details toggles the utilities area, and every other id goes to super, which runs
		// okPressed or cancelPressed for OK and Cancel.
		if (id == IDialogConstants.DETAILS_ID) {
			toggleUtilsArea();
		} else {
			super.buttonPressed(id);
		}
	}

	private void toggleUtilsArea() {
		Point windowSize = getShell().getSize();
		// The preferred height is measured before and after the change, and only the difference is
		// added to the current size, so the user's width is kept. For example, a 400x300 window
		// whose preferred height grows from 250 to 330 becomes 400x380.
		Point oldSize = getShell().computeSize(SWT.DEFAULT,SWT.DEFAULT);
		if (buttonCreated) {
			buttonGroup.dispose();
			buttonCreated = false;
			utilsButton.setText(WebConfigPlugin.getResourceString("mstrWeb.6240") + " >>");
		} else {
			// The group is added as a new child of the dialog's contents composite, and its
			// dispose on the next toggle removes it again.
			buttonGroup = createUtilsSection((Composite) getContents());
			utilsButton.setText("<< "+WebConfigPlugin.getResourceString("mstrWeb.6240"));
		}
		
		Point newSize = getShell().computeSize(SWT.DEFAULT,SWT.DEFAULT);

		getShell().setSize(new Point(windowSize.x, windowSize.y+(newSize.y-oldSize.y)));
	}

	private Composite createUtilsSection(Composite parent) {
		Group buttonGroup = FormGuiToolkit.createGroup(parent, WebConfigPlugin.getResourceString("mstrWeb.6241"), 3, 1);

		Button colorPicker = FormGuiToolkit.createButton(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.6242"), 1, 1, 1, SWT.DEFAULT);
		colorPicker.setImage(WebConfigPlugin.getDefault().getImage("icon_color"));
		colorPicker.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				ColorDialog dialog = new ColorDialog(parent.getShell());
				RGB rgb = dialog.open();
				if (rgb != null) {
					// toHexString gives one digit for 0 to 15, so each part is padded. For
					// example, rgb (255, 0, 128) becomes "ff", "00" and "80", giving "#ff0080".
					String red = checkColorString(Integer.toHexString(rgb.red));
					String green = checkColorString(Integer.toHexString(rgb.green));
					String blue = checkColorString(Integer.toHexString(rgb.blue));

					String color = red + green + blue;
					color = "#".concat(color);
					// An empty value simply becomes the color.
					if (newValue.getText().trim().equalsIgnoreCase("")) {
						newValue.setText(color);
					} else {
						String value = newValue.getText().trim();
						// The color is the text from the first '#' up to the next space or the
						// end, e.g. "1px solid #000" becomes "1px solid #ff0080"; only that first
						// color is replaced.
						if (value.indexOf("#") >= 0) {
							String colorCode = "";
							String tempValue = value.substring(value.indexOf("#"));
							int colorLength = tempValue.indexOf(" ");
							if (colorLength == -1) {
								colorLength = tempValue.length();
							}
							colorCode = value.substring(value.indexOf("#"), value.indexOf("#") + colorLength);
							value = value.substring(0, value.indexOf("#")) + color
									+ value.substring(value.indexOf("#") + colorCode.length());
						} else {
							// With no '#', the color is appended after a space, so "solid" becomes
							// "solid #ff0080".
							value = value.concat(" " + color);
						}

						newValue.setText(value);
					}

				}

			}
		});

		Button filePicker = FormGuiToolkit.createButton(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.2922"), 1, 1, 1, SWT.DEFAULT);
		filePicker.setImage(WebConfigPlugin.getDefault().getImage("icon_filepick"));
		GridData gd = ((GridData) filePicker.getLayoutData());
		gd.heightHint = 34;
		gd.widthHint = 70;
		filePicker.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dialog = new FileDialog(parent.getShell());
				// The dialog starts in the catalog's base folder when that folder is known.
				String filterPath = WebConfigCatalog.getCatalog().getXMLReader().getBaseFolder();
				if (filterPath != null) {
					dialog.setFilterPath(filterPath);
				}
				dialog.setFilterExtensions(new String[] { "*.gif", "*.jpg", "*.bmp", "*.png", "*.art", "*.tiff", "*.*" });
				String absoluteFilePath = dialog.open();
				try {
					if (absoluteFilePath == null) {
						return;
					} else {

						// Only the bare file name goes into the value; the file itself is kept for
						// the copy in okPressed.
						String fileName = dialog.getFileName();
						String temp = "";
						String replaceString = "";
						if (!StringUtils.isEmpty(fileName)) {
							fileToCopy = new File(absoluteFilePath);
							// For example, "logo.png" becomes "url(images/logo.png)".
							replaceString = "url(images/" + fileName + ")";
							String value = newValue.getText().trim();
							if (value.equalsIgnoreCase("")) {
								newValue.setText(replaceString);
								return;
							} else {
								if (value.indexOf("url(") >= 0) {

									try {
										// The first ')' after the first "url(" closes it, so
										// "url(a.png) no-repeat" becomes "url(images/logo.png)
										// no-repeat". When no ')' follows, the throw falls to the
										// catch, which appends the url instead.
										int endIndex = value.indexOf(")", value.indexOf("url("));
										if (endIndex < 0 || endIndex <= value.indexOf("url(")) {
											throw new Exception();
										}
										temp = value.substring(value.indexOf("url("), endIndex + 1);
										String preString = value.substring(0, value.indexOf("url("));
										String postString = value.substring(endIndex + 1);
										value = preString.concat(replaceString).concat(postString);

									} catch (Exception ex) {
										value = value.concat(" " + replaceString);
										ex.printStackTrace();
									}

								} else {
									value = value.concat(" " + replaceString);
								}

								newValue.setText(value);
								return;

							}

						} else {
							return;
						}

					}

				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			}
		});
		
		Button fontPicker = FormGuiToolkit.createButton(buttonGroup, WebConfigPlugin.getResourceString("mstrWeb.3433"), 1,
				1, 1, SWT.DEFAULT);
		fontPicker.setImage(WebConfigPlugin.getDefault().getImage("icon_font"));
		fontPicker.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {

				FontDialog dialog = new FontDialog(parent.getShell());
				FontData data = dialog.open();
				if (data != null){
					// Only these four exact style values produce a keyword; any other value leaves
					// the keyword out.
					int style = data.getStyle();
					StringBuilder sb = new StringBuilder();
					
					if(SWT.NORMAL == style){
						sb.append("normal ");
					}else if(SWT.BOLD == style){
						sb.append("bold ");
					}else if (SWT.ITALIC == style){
						sb.append("italic ");
					}else if ((SWT.BOLD | SWT.ITALIC) == style){
						sb.append("bold italic ");
					}
					
					// The font height is written with a px unit. For example, a bold 12 Arial font
					// gives "bold 12px Arial".
					sb.append(data.getHeight()).append("px");
					if (StringUtils.isNotEmpty(data.getName())){
						sb.append(" ");
						// A leading '@' is dropped from the font name before it is appended.
						if (data.getName().startsWith("@")){
							sb.append(data.getName().substring(1));
						}else{
							sb.append(data.getName());
						}
					}
					// Unlike the color and image pickers, the font picker replaces the whole
					// value.
					newValue.setText(sb.toString());
				}
			}
		});

		buttonCreated = true;
		
		return buttonGroup;
	}

	@Override
	protected void okPressed() {

		// The name is checked first. A blank name clears the field, shows the message and keeps
		// the dialog open; a blank value is handled the same way next.
		if (StringUtils.isEmpty(newName.getText().trim())) {
			newName.setText("");
			error.setText(WebConfigPlugin.getResourceString("mstrWeb.6243"));
			error.setSize(250, 15);
			error.setVisible(true);
			return;

		}
		if (StringUtils.isEmpty(newValue.getText().trim())) {
			newValue.setText("");
			error.setText(WebConfigPlugin.getResourceString("mstrWeb.6244"));
			error.setVisible(true);
			return;
		}

		propertyName = newName.getText().trim();
		propertyValue = newValue.getText().trim();

		try {
			// copy the files to the images folder if anything
			if (fileToCopy != null) {
				WebConfigUtils.copyFile(
						fileToCopy,
						new File(WebConfigCatalog.getCatalog().getPlugIn()
								.getPluginImagesFolder()), false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Widget state is copied into fields here because close() disposes the widgets before
		// callers reach getResult.
		if (pageCombo != null) {
			pageName = pageCombo.getText();
		}

		if (thisPageButton != null) {
			pageSelected = thisPageButton.getSelection();
		}

		if (fileButton != null) {
			fileSelected = fileButton.getSelection();
		}

		// dispose the color object
		red.dispose();
		close();
	}

	@Override
	protected void cancelPressed() {
		// Nulling the results lets callers see a cancel as a null name and value from getResult.
		propertyName = null;
		propertyValue = null;
		red.dispose();
		close();
	}

	/**
	 * Returns {name, value, pageSelected, pageName, fileSelected}. For a global property the third
	 * and fifth entries are null and pageName stays "", since no combo exists.
	 */
	public Object[] getResult() {
		if (isGlobal){
			return new Object[] { propertyName, propertyValue, null, pageName,null };	
		}
		// When the file radio is chosen, the page name is cleared so only one target is reported.
		if (fileSelected != null && fileSelected.booleanValue()) {
			pageName = "";
		}
		return new Object[] { propertyName, propertyValue, pageSelected, pageName,fileSelected };
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;

		composite.setLayout(layout);

		// Our pop-up dialogs extend jface Dialog, which by default does not
		// create
		// a DialogPage so create a new group to contain the property
		// information directly within the dialog's root composite.
		Group pathGroup = FormGuiToolkit.createGroup(composite, WebConfigPlugin.getResourceString("mstrWeb.6237"), 3, 1);

		// The title row spans all three columns of the group's grid.
		Label title = FormGuiToolkit.createLabel(pathGroup, "", 3, 1, 7);
		if (_forEdit)
			title.setText(WebConfigPlugin.getResourceString("mstrWeb.6245"));
		else
			title.setText(WebConfigPlugin.getResourceString("mstrWeb.6246"));

		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6247") + ": ",
				1, 1, 1);
		newName = FormGuiToolkit.createText(pathGroup, "", 2, 1, 2, 180);
		newName.setText(currentName);

		// In edit mode the name cannot be changed; only the value is editable.
		if (_forEdit)
			newName.setEnabled(false);

		FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.4104"), 1, 1, 1);
		newValue = FormGuiToolkit.createText(pathGroup, "", 2, 1, 2, 180);
		newValue.setText(currentValue);

		// Scope controls are built only for non-global properties.
		if (!isGlobal) {
			FormGuiToolkit.createSeparator(pathGroup, 3, 1, 7);
			FormGuiToolkit.createLabel(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6248"), 1, 1, 7);
			thisPageButton = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString(
					"mstrWeb.6249"), 1, 1, 10);
			if (isAdvanced){
			pageCombo = FormGuiToolkit.createSWTCombo(pathGroup, 1, 1, 7, 70);
			PageInfoList list = WebConfigCatalog.getCatalog()
					.getPageManager().getPageList();
			ArrayList<PageInfo> pageArrayList=new ArrayList<PageInfo>();
			
			// A placeholder goes at index 0, and page names follow, sorted by the catalog
			// comparator.
			pageCombo.add("-"+WebConfigPlugin.getResourceString("mstrWeb.6250")+"-");
			for (int i = 0; i < list.size(); i++) {
				
				pageArrayList.add((PageInfo) list.get(i));
				
			}
			Collections.sort(pageArrayList, new WebConfigUtils.AbstractConfigurationElementByKeyComparator());
			for(int i=0;i<pageArrayList.size();i++){
				
				pageCombo.add(pageArrayList.get(i).getName());
			}
			if (pageCombo.getItemCount() <= 0) {
				thisPageButton.setEnabled(false);
			} else {
				pageCombo.select(0);
			}
            // The combo stays disabled until the page radio is chosen, and its listener is added
            // only after the items are filled in.
            pageCombo.setEnabled(false);
            pageCombo.addModifyListener(modifyListener);
			}
			
			thisPageButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Choosing the page radio enables the combo and disables OK while the
					// placeholder is selected. Without a combo (non-advanced mode) nothing
					// changes.
					if (pageCombo != null) {
						pageCombo.setEnabled(true);
						if (pageCombo.getSelectionIndex() == 0) {
							getButton(IDialogConstants.OK_ID).setEnabled(false);
						} else {
							getButton(IDialogConstants.OK_ID).setEnabled(true);
						}
					}
				}
			});
			// The group's grid has three columns. In non-advanced mode no combo fills the third
			// cell of the page row, so this empty label fills it, and each following row starts
			// with an empty label before a button that spans two columns.
			if(!isAdvanced){
			FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
			}
			FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
			allPagesButton = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6251"),2, 1, 10);
			// The default selection is the all-pages radio in advanced mode and the page radio
			// otherwise.
			if(isAdvanced){
				allPagesButton.setSelection(true);
			FormGuiToolkit.createLabel(pathGroup, "", 1, 1, 7);
			fileButton = FormGuiToolkit.createRadioButton(pathGroup, WebConfigPlugin.getResourceString("mstrWeb.6252"), 2, 1, 10);
				fileButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The file radio, like the all-pages radio, re-enables OK and disables the
					// combo.
					if (pageCombo != null) {
					   getButton(IDialogConstants.OK_ID).setEnabled(true);
					   pageCombo.setEnabled(false);
							}

					

				}
			});
			}else{
				thisPageButton.setSelection(true);
			}
			allPagesButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (pageCombo != null) {
						getButton(IDialogConstants.OK_ID).setEnabled(true);
						pageCombo.setEnabled(false);
					}
				}
			});
          
			
			// Runs after the defaults are set, so a custom file can override them.
			selectRadioButton();

			

		}

		// Starts hidden and is shown only by okPressed's validation.
		error = FormGuiToolkit.createLabel(pathGroup, errorMsg, 3, 1,
				7);
		// The font is created here and disposed together with the label, which also disposes red
		// if it is still alive.
		final Font errorFont = new Font(null, DIALOG_FONT, 8,
				SWT.BOLD);
		error.setFont(errorFont);
		error.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				errorFont.dispose();
				if (!red.isDisposed())
					red.dispose();
			}
		});
		error.setForeground(red);
		error.setVisible(false);
		
		// Offers completion proposals for property names in the name field.
		WebConfigUtils.setContentAssist(newName, new CSSAutoCompletionProcessor());

		return composite;
	}

	/**
	 * Pads a single hex digit to two, so "a" becomes "0a"; two digits come back unchanged.
	 */
	private String checkColorString(String color) {

		if (color.length() == 1)
			color = "0" + color;

		return color;
	}
	
	
	private void selectRadioButton(){
		// Preselection happens only for custom files in advanced mode, and fileName must be
		// non-null here. "global.css" selects all pages. "HomePage.css" selects page "Home" if it
		// is in the combo. Any other name, or a page that is not found, selects the file radio.
		if (isCustom && isAdvanced){
			if (fileName.equals("global.css")){
				allPagesButton.setSelection(true);
			}else{
				if (fileName.endsWith("Page.css")){
					String pageName = fileName.substring(0, fileName.indexOf("Page.css"));
					int index = -1;
					for (int i = 0; i < pageCombo.getItemCount(); i++){
						if(pageName.equals(pageCombo.getItem(i))){
							index = i;
							break;
						}
						
					}
					if(index >= 0){
						//disable modify listener
						pageCombo.removeModifyListener(modifyListener);
						pageCombo.select(index);
						pageCombo.setEnabled(true);
						
						//enable modify listener
						pageCombo.addModifyListener(modifyListener);
						// setSelection on a radio button does not clear its siblings, so each
						// branch sets all three buttons explicitly.
						thisPageButton.setSelection(true);
						allPagesButton.setSelection(false);
						fileButton.setSelection(false);
						
						
					}else{
						fileButton.setSelection(true);
						thisPageButton.setSelection(false);
						allPagesButton.setSelection(false);
						
					}
				}else{
					fileButton.setSelection(true);
					thisPageButton.setSelection(false);
					allPagesButton.setSelection(false);
				}
				
			}
		}
	}
	
	/**
	 * OK is enabled only while a real page is chosen, not the placeholder at index 0.
	 */
	private class ComboModifyListerner implements ModifyListener{


		public void modifyText(ModifyEvent event) {
			// Any index other than 0, including -1 for text that matches no item, enables OK.
			if (pageCombo.getSelectionIndex() == 0) {
				getButton(IDialogConstants.OK_ID).setEnabled(false);
			} else {
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
			
		}
		
	}

}
