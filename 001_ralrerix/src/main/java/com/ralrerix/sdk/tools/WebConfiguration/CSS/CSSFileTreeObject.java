/*
 * Models one CSS file as a tree node whose children are rule nodes that hold property nodes. The
 * tree is built by parsing the file at construction and written back by joining each rule's
 * property string. Parsing runs createRuleObjects, then processCSSContents, then removeComments,
 * then extractRuleSets, then constructPropertyTree, and rulesMap exists only during that pass, so
 * repeated selectors merge into one rule. Context-menu actions act on the selection of either the
 * main tree or the advanced CSS tree, chosen by isAdvanced, and refresh that view after changing
 * files.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.DeleteElementDialog;
import com.ralrerix.sdk.tools.WebConfiguration.dialogs.MstrMessageDialog;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.views.CSSView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.TreeObject;
import com.ralrerix.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class CSSFileTreeObject extends TreeObject {
	/**
	 * Copied onto every rule and property parsed from the file; it also decides whether the delete
	 * action appears in the menu.
	 */
	private boolean isCustom = false;
	/**
	 * Global-level flag, returned by isAtGlobalLevel and passed to each parsed rule and property.
	 */
	private boolean _level = false;
	
	private File _file;
	/**
	 * Returned by getAbsoluteParent; makeNewRule takes the page's custom file object from it for
	 * page-level rules.
	 */
	private CSSTreeObject _parent;
	
	/**
	 * Selects the CSSView tree over the MainView tree for actions, and is copied onto parsed rules
	 * and properties.
	 */
	private boolean isAdvanced = false;
	
	/**
	 * Maps selector to rule only while createRuleObjects parses; it is null at all other times, so
	 * constructPropertyTree must run inside that pass.
	 */
	private HashMap<String,CSSRule> rulesMap; 
	
	/**
	 * The file must be set before createRuleObjects, which calls exists on it and catches only
	 * IOException, so a null file here throws.
	 */
	public CSSFileTreeObject(Object obj, boolean isCustom, boolean level ,CSSTreeObject parent, File file, int key) {
		super();
		
		this.children = new ArrayList();
		this.name = obj.toString();
		this.key = key;
		this._level = level;
		this._parent = parent;
		this.isCustom = isCustom;
		this._file = file;
		
		createRuleObjects();
		makeActions();
	}
	
	public CSSFileTreeObject(Object obj, boolean isCustom, boolean level , boolean isAdvanced, CSSTreeObject parent, File file, int key) {
		super();
		
		this.children = new ArrayList();
		this.name = obj.toString();
		this.key = key;
		this._level = level;
		this._parent = parent;
		this.isCustom = isCustom;
		this.isAdvanced = isAdvanced;
		this._file = file;
		
		createRuleObjects();
		makeActions();
	}
	
	
	public CSSFileTreeObject( Object obj, File file, int key ) {
		
		super();
		
		this.children = new ArrayList();
		this.name = obj.toString();
		this.key = key;
		this._file = file;
		
		createRuleObjects();
		makeActions();
	}
	
	
	/**
	 * Parses the file but creates no actions, so the action fields stay null for this node.
	 */
	public CSSFileTreeObject( File file, boolean isCustom ) {
		
		super();
		
		this.children = new ArrayList();
		this.name = "cssFile";
		this._file = file;
		this.isCustom = isCustom;
		
		createRuleObjects();
		
	}
	/**
	 * Leaves the file, rules and actions unset; getCopy builds on this and fills them in
	 * afterwards.
	 */
	public CSSFileTreeObject( int key ) {
		
		super();
		
		this.children = new ArrayList();
		this.name = "cssFile";
		this.key = key;
		
	}
	public boolean isCustom() {
		return this.isCustom;
	}
	
	public void setCustom(boolean custom) {
		this.isCustom = custom;
	}

	public void setLevel(boolean level) {
		this._level = level;
	}

	public boolean isAtGlobalLevel() {
		return this._level;
	}

	public CSSTreeObject getAbsoluteParent(){
		return this._parent;
	}
	
	private TreeViewer getTreeViewer(){
		if(isAdvanced())
			return CSSView.getTreeViewer();
		else
			return MainView.getTreeViewer();
	}
	
	public Action newRule;

	public Action search;

	public Action deleteAllRules;
	
	public Action copyFile;
	
	/**
	 * Each action reads the selection of whichever tree holds this node and acts only on the first
	 * selected element, and only if it is a CSSFileTreeObject.
	 */
	private void makeActions() {
		
		newRule = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				if(itr.hasNext()) {
					Object obj = itr.next();
					if(obj instanceof CSSFileTreeObject) {
						makeNewRule((CSSFileTreeObject)obj);
					}
				}
			}
		};
		newRule.setText(WebConfigPlugin.getResourceString("mstrWeb.6227"));
		newRule.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6228"));
		newRule.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("cssrule"));
		
		search = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				if(itr.hasNext()) {
					Object obj = itr.next();
					if(obj instanceof CSSFileTreeObject) {
						MainView.getView().openEditorForMstrObject((TreeObject)obj);
					}
				}				
			}
		};
		search.setText(WebConfigPlugin.getResourceString("mstrWeb.6229"));
		search.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6230"));
		search.setImageDescriptor(WebConfigPlugin.getDefault().getImageDescriptor("e_search_menu"));
		
		deleteAllRules  = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				if(itr.hasNext()) {
					Object obj = itr.next();
					if(obj instanceof CSSFileTreeObject) {
						DeleteElementDialog dsDialog = new DeleteElementDialog(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.4728"));
						
						// Any dialog result other than OK cancels the deletion.
						if(dsDialog.open() != Window.OK) {
							return;
						}
						
						// The file is deleted before the rules are removed, so a failed delete leaves
						// the tree unchanged.
						File file = ((CSSFileTreeObject)obj).getFile();
						// The delete counts as failed only if it returns false and the file still
						// exists, so a file that is already missing still clears the rules.
						if(!file.delete() && file.exists()) {
							MstrMessageDialog.openError(WebConfigPlugin.getShell(), WebConfigPlugin.getResourceString("mstrWeb.7002"), WebConfigPlugin.getResourceString("mstrWeb.7003"));
							return;
						}
						TreeObject[] rules = ((CSSFileTreeObject)obj).getChildren();
						for(TreeObject treeObj : rules) {
							((CSSFileTreeObject)obj).removeChild(treeObj);
						}
					}
					if(((CSSFileTreeObject)obj ).isAdvanced()){
						CSSView.refresh();
					} else {
						MainView.refresh();
					}
				}
			}
		};
		deleteAllRules.setText(WebConfigPlugin.getResourceString("mstrWeb.6231"));
		deleteAllRules.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6232"));
		deleteAllRules.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

		copyFile = new Action() {
			public void run() {
				ISelection selection = getTreeViewer().getSelection();
				Iterator itr = ((IStructuredSelection)selection).iterator();
				if(itr.hasNext()) {
					Object obj = itr.next();
					if(obj instanceof CSSFileTreeObject) {
						CSSFileTreeObject cssTreeObj = ((CSSFileTreeObject)obj );
						String fileName = cssTreeObj.getFile().getName();
						// Only the part before the first dot names the custom file, so
						// "home.page.css" maps to "home".
						if(fileName.contains(".")){
							fileName = fileName.substring(0,fileName.indexOf("."));
						}
						CSSFileTreeObject newTreeObj = CSSView.getViewContentProvider().getCustomFileTreeObject(fileName);
						TreeObject[] kids = cssTreeObj.getChildren();
						for(int i=0; i<kids.length; i++){
							CSSRule rule = (CSSRule)kids[i];
							rule = rule.getCopy(true, false, isAdvanced());
							
							CSSRule existingRule = (CSSRule)newTreeObj.getChild(rule.getName());
							// If the target already has a rule with this selector, only the
							// properties it lacks are moved across and existing values win;
							// otherwise the whole copied rule is added.
							if(existingRule != null) {
								TreeObject[] properties = rule.getChildren();
								for(int j=0; j< properties.length; j++) {
									CSSProperty property = (CSSProperty)properties[j];
									if(existingRule.getChild(property.getName()) == null) {
										// The property is detached from the copy before it is
										// attached to the existing rule, so no two rules hold it
										// at once.
										rule.removeChild(property);
										existingRule.addChild(property);
									}
								}
							} else {
								newTreeObj.addChild(rule);
							}
						}
						
						// The merged rules are written to the custom file first; the view is then
						// refreshed so the new node can be expanded and selected.
						newTreeObj.save();
						CSSView.refresh();
						CSSView.getTreeViewer().expandToLevel(newTreeObj, 0);
						CSSView.getTreeViewer().setSelection(new StructuredSelection(newTreeObj));
					}
				}
			}
		};
		copyFile.setText(WebConfigPlugin.getResourceString("mstrWeb.6233"));
		copyFile.setToolTipText(WebConfigPlugin.getResourceString("mstrWeb.6234"));
		copyFile.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
	}
	
	/**
	 * Dialog result slots 0 to 3 hold the rule name, page flag, page name and file flag. In the
	 * main tree, a page choice writes a non-global rule to the parent's custom file, and any other
	 * choice writes a global rule to the global CSS file.
	 */
	private void makeNewRule(CSSFileTreeObject obj) {
		CSSFileTreeObject fileObject = null; 
		NewCSSElementDialog rD = new NewCSSElementDialog( WebConfigPlugin.getShell(), obj);
		try {
			if(rD.open() != Window.OK) {
				return;
			}
			
			Object[] result = rD.getResult();
		
			if(result == null || result[0] == null) {
				return;
			}
			String ruleName = result[0].toString();
			
			Object pageSelection = result[1];
			String pageName = result[2].toString();
			Object fileSelection = result[3];
			
			if(!StringUtils.isNotEmpty(ruleName)){
				return;
			}
			
			if(!obj.isAdvanced()){
				boolean level;
				if(pageSelection != null && (Boolean)pageSelection){
					fileObject = obj.getAbsoluteParent().getCustomTreeObject();
					level = false;
				} else {
					fileObject = WebConfigCatalog.getCatalog().getGlobalCSSTreeObject(null);
					level = true;
				}
				CSSRule rule = (CSSRule)fileObject.getChild(ruleName);
				// An existing rule with the same name is reused and only selected, so a duplicate
				// name never adds a second rule here.
				if(rule == null){
					rule = new CSSRule(ruleName, true, level);
					fileObject.addChild(rule);
					fileObject.save();
				}
				MainView.refresh();
				MainView.getTreeViewer().expandToLevel(rule, 0);
				MainView.getTreeViewer().setSelection(new StructuredSelection(rule));
			} else {
				// Page and file choices both save a non-global rule under pageName;
				// saveAdvancedRule falls back to this node's name when pageName is empty.
				if(pageSelection != null && (Boolean)pageSelection){
					saveAdvancedRule(ruleName, false, pageName);
				}
				else if(fileSelection != null && (Boolean)fileSelection){
					saveAdvancedRule(ruleName, false, pageName);
				} else {
					saveAdvancedRule(ruleName, true, null);	
				}
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Picks the target custom file: "global" for global rules, otherwise this node's name up to
	 * its first dot when pageName is empty, otherwise pageName plus "Page" (so "Report" targets
	 * "ReportPage"). It adds the rule without checking for an existing one, and adds nothing if no
	 * file object comes back.
	 */
	private void saveAdvancedRule(String ruleName, boolean isGlobal, String pageName) {
		CSSFileTreeObject obj = null;
		CSSRule rule = null; 
		
		if(isGlobal){
			obj = CSSView.getViewContentProvider().getCustomFileTreeObject("global");
		} else if(StringUtils.isEmpty(pageName)) {
			pageName = this.getName();
			if(pageName.contains(".")){
				pageName = pageName.substring(0,pageName.indexOf("."));
			}
			obj = CSSView.getViewContentProvider().getCustomFileTreeObject(pageName);
		} else{ 
			obj = CSSView.getViewContentProvider().getCustomFileTreeObject(pageName+"Page");
		}
		if(obj != null) {
			rule = new CSSRule(ruleName, true, false);
			rule.setAdvanced(true);
			obj.addChild(rule);
			obj.save();
			CSSView.refresh();
			CSSView.getTreeViewer().expandToLevel(rule, 0);
			CSSView.getTreeViewer().setSelection(new StructuredSelection(rule));
		}
	}
	
	/**
	 * Lines are joined with no separator, so "color:" followed by "red" on the next line becomes
	 * "color:red". A missing file leaves the node with no rules. rulesMap is created just before
	 * parsing and set back to null after it.
	 */
	private void createRuleObjects() {
		String readStr;
		BufferedReader in = null;
		try {
			if (!_file.exists()) {
				return;
			}
			in = new BufferedReader(new FileReader(_file));
			String str = "";

			StringBuilder readStrB = new StringBuilder();

			while ((str = in.readLine()) != null) {
				readStrB.append(str);
			}		
			this.rulesMap = new HashMap<String, CSSRule>();
			readStr = readStrB.toString();
			processCSSContents(readStr.trim());
			this.rulesMap = null;
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Strips one leading HTML comment. If "<style" appears anywhere, it then keeps only the text
	 * between the first ">" and "</style>", so CSS embedded in HTML parses like a plain
	 * stylesheet.
	 */
	private void processCSSContents(String contents) {
		String _processString = contents;
		
		if (_processString.startsWith("<!--")) {
			int index = _processString.indexOf("-->");
			_processString = _processString.substring(index + 3);
		}
		String tempStr = _processString.toLowerCase();
		if (tempStr.indexOf("<style") >= 0) {
			int index = _processString.indexOf(">");
			_processString = _processString.substring(index + 1);

			index = _processString.toLowerCase().indexOf("</style>");

			if (index >= 0) {
				_processString = _processString.substring(0, index);
			}
		}
		_processString = this.removeComments(_processString.trim());
		extractRuleSets(_processString);
	}
	private String removeComments(String contents) {
		String _result = "";
		if (contents.indexOf("/*") < 0) {
			return contents;
		}
		while (contents.indexOf("/*") >= 0) {
			_result = _result.concat(contents
					.substring(0, contents.indexOf("/*")));
			int index = contents.indexOf("*/", contents.indexOf("/*") + 2);
			if (index >= 0) {
				contents = contents
						.substring(index + 2);

			} else {
				// an unclosed comment runs to the end of the contents
				contents = "";
			}
		}
		_result = _result.concat(contents);
		return _result;
	}

	/**
	 * Splits at each closing brace and passes every chunk, up to and including that brace, to
	 * constructPropertyTree, recursing once per rule set; any text after the last brace is
	 * dropped.
	 */
	private void extractRuleSets(String contents) {
		int index = contents.indexOf('}');
		if (index < 0) {
			return;
		}

		String currStr = contents.substring(0, index + 1);
		String newStr = contents.substring(index + 1);

		this.constructPropertyTree(this, currStr);
		extractRuleSets(newStr);
	}
	
	/**
	 * Text before "{" is split on commas into selectors, and the body up to the final "}" is split
	 * on semicolons into declarations; each selector gets every declaration. For "h1, h2 { color:
	 * red; }", both h1 and h2 get a color property with value red. A selector seen earlier in the
	 * file reuses its rule, so a repeated block appends to that rule.
	 */
	private void constructPropertyTree(TreeObject parent, String property) {
		String str = property;
		if (str.indexOf("{") < 0) {
			return;
		}
		String name = str.substring(0, str.indexOf("{"));
		String[] properties = StringUtils.split(name.trim(), ",");
		str = str.substring(str.indexOf("{") + 1, str.length() - 1);
		String[] data = StringUtils.split(str, ";");
		for (int i = 0; i < properties.length; i++) {
			String ruleName = properties[i].trim();

			CSSRule titleTag = rulesMap.get(ruleName);						
			if(titleTag == null) {
				titleTag = new CSSRule(ruleName, this.isCustom(), this._level );
				titleTag.setAdvanced(this.isAdvanced());
				parent.addChild(titleTag);
				rulesMap.put(ruleName, titleTag);
			} 

			for (int j = 0; j < data.length; j++) {
				String dataRule = data[j].trim();
				// Empty pieces, such as the one after a trailing semicolon, and pieces with no
				// colon are skipped. Only the first colon splits, so "background:url(a:b)" keeps
				// "url(a:b)" as the value.
				if (dataRule.length() > 0
						&& dataRule.indexOf(":") >= 0) {
					String dataProperty = dataRule.substring(0,
							dataRule.indexOf(":"));
					String dataValue = dataRule.substring(dataRule
							.indexOf(":") + 1);
					CSSProperty propertyObj = new CSSProperty(
							dataProperty, this.isCustom() , this._level);
					propertyObj.setValue(dataValue.trim());
					propertyObj.setAdvanced(this.isAdvanced());
					titleTag.addChild(propertyObj);
				}
			}
		}
	}
	
	/**
	 * Custom files get the delete action; otherwise, advanced files get the copy action, so the
	 * two never appear together. The "additions" separator marks where other menu contributions
	 * go.
	 */
	public void fillContextMenu(IMenuManager manager) {
		manager.add(this.newRule);
		manager.add(new Separator());
		manager.add(this.search);
		if (this.isCustom()){
			manager.add(new Separator());
			manager.add(this.deleteAllRules);
		} else if(this.isAdvanced){
			manager.add(new Separator());
			manager.add(this.copyFile);
		}
		
		manager.add(new Separator("additions"));
	}

	public File getFile() {
		return this._file;
	}
	
	public void setFile(File file) {
		this._file = file;
	}
	
	/**
	 * Writes the serialized rules over the file. A node without a file saves nothing, and an
	 * IllegalArgumentException from the write is shown in an error dialog instead of being thrown.
	 */
	public void save() {
		File globalFile;
		String _result = "";
		globalFile = this.getFile();
		if( globalFile != null )
		{
			_result = this.saveTags();
			try{
				WebConfigUtils.setFileContents( globalFile, _result, true );
			}catch(IllegalArgumentException iae){
				MstrMessageDialog.openError(WebConfigPlugin.getDefault().getWorkbench().getDisplay().getActiveShell(), 
						"Save Error", iae.getMessage());
			}
		}
	}
	
	/**
	 * The text begins and ends with a newline, and each rule's property string sits on its own
	 * line in child order; every child must be a CSSRule or the cast throws.
	 */
	private String saveTags() {
		StringBuilder result = new StringBuilder(WebConfigUtils.NEW_LINE);

		TreeObject[] ruleList = this.getChildren();
		for (int i = 0; i < ruleList.length; i++) {
			
			result.append(((CSSRule)ruleList[i]).getPropertyString());
			result.append(WebConfigUtils.NEW_LINE);
		}
		
		result.append(WebConfigUtils.NEW_LINE);
		return result.toString();
	}
	
	/**
	 * Returns the same text that save would write, without touching the file.
	 */
	public String getContents(){
		return saveTags();
	}
	
	public boolean isAdvanced() {
		return isAdvanced;
	}

	public void setAdvanced(boolean isAdvanced) {
		this.isAdvanced = isAdvanced;
	}

	/**
	 * Builds the copy with the key-only constructor, so nothing is parsed. Each rule is copied
	 * with the given custom and level flags and this node's advanced flag, and the actions are
	 * created last; the copy's own advanced flag stays false.
	 */
	public CSSFileTreeObject getCopy(Object obj, boolean custom, boolean level , CSSTreeObject parent, File file, int key) {
		CSSFileTreeObject result = new CSSFileTreeObject(key);
		result.setName((String)obj);
		result.setCustom(custom);
		result.setLevel(level);
		result.setParent(parent);
		result.setCSSTreeParent(parent);
		result.setFile(file);
		for(int i =0; i<children.size(); i++){
			CSSRule rule = (CSSRule)children.get(i);
			rule = rule.getCopy(custom, level, isAdvanced());
			result.addChild(rule);
		}
		result.makeActions();
		return result;
	}
	
	/**
	 * Like the other getCopy, but the given advanced flag is set on the copy and passed to every
	 * copied rule.
	 */
	public CSSFileTreeObject getCopy(Object obj, boolean custom, boolean level, boolean advanced , CSSTreeObject parent, File file, int key) {
		CSSFileTreeObject result = new CSSFileTreeObject(key);
		result.setName((String)obj);
		result.setCustom(custom);
		result.setLevel(level);
		result.setAdvanced(advanced);
		result.setParent(parent);
		result.setCSSTreeParent(parent);
		result.setFile(file);
		for(int i =0; i<children.size(); i++){
			CSSRule rule = (CSSRule)children.get(i);
			rule = rule.getCopy(custom, level, advanced);
			result.addChild(rule);
		}
		result.makeActions();
		return result;
	}
	
	/**
	 * Sets only the parent returned by getAbsoluteParent, not the TreeObject parent.
	 */
	public void setCSSTreeParent(CSSTreeObject parent){
		this._parent = parent;
	}
	
}
