/*
 * Shows the public, non-final methods of the transform's chosen superclass and interfaces as a
 * checkbox table, and turns the checked rows into method stub text, each paired with a default
 * return value. setVisible rebuilds the table through setCheckboxLayout, which gathers methods
 * with getMethods and the recursive getClassMethods, sorts them, and passes them to
 * populateMethodsList. populateMethodsList filters and de-duplicates them into optionsList, keyed
 * by display signature. getSelectedSuperClassMethods later maps table rows back to methods through
 * that same key, so row text and keys must stay identical. createControl must run before
 * setVisible, since it sets page and composite.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.pages;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class CreateTransformMethodsPage extends NewWizardTemplatePage
{
    private Table methodsTable;
    /**
     * Insertion order matches table row order, because rows are created by index from this list.
     */
    private HashList<String, IMethod> optionsList = new HashList<String, IMethod>();
    private ScrolledComposite scrollComposite;
    private Composite composite;
    private Group buttonGroup;
    private CreateTransformPropertiesPage page;
    /**
     * Empty at first, so the first visit with a superclass always builds the table.
     */
    private String superClassName = "";
    private Label label;
    private IWebBrowser browser;

    public CreateTransformMethodsPage()
    {
        super("wizardPage"); //$NON-NLS-1$
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.7340"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.7341"));
    }

	@Override
	public void performHelp()
	{
		try
        {
			// The browser is created once and reused on later help requests.
			if(browser == null)
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.18")));
        }
        catch (PartInitException e)
        {            
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {            
            e.printStackTrace();
        }
	}
    
    public void createControl(Composite parent)
    {
    	scrollComposite = FormGuiToolkit.createScrolledComposite(parent, true, true);
     	
    	composite = FormGuiToolkit.createComposite(scrollComposite,2,9,-1);
    	
    	// Supplies the superclass and interfaces; the cast requires the owning wizard to be a
    	// CreateTransformWizard.
    	page = ((CreateTransformWizard)getWizard()).getBasicPage();
    	initialize();
        dialogChanged();
        scrollComposite.setContent(composite);
        setControl(scrollComposite);

    }

    public void setVisible(boolean isVisible)
    {
        if(isVisible)
        {	
        	IType transformSuperClass = page.getTransformSuperClass();
        	// Rebuilds when the superclass differs, ignoring case, from the last one built, or
        	// whenever the basic page reports an interface. For example, switching from a.B to a.C
        	// rebuilds, while returning with a.B and no interfaces keeps the existing table and
        	// its checks.
        	if((transformSuperClass != null && !superClassName.equalsIgnoreCase(transformSuperClass.getFullyQualifiedName())) || page.hasInterface())
        	{
        		if (transformSuperClass != null)
        			superClassName = page.getTransformSuperClass().getFullyQualifiedName();
        		setCheckboxLayout();
        	}
        	// The page is marked incomplete each time it is shown, whether or not the table was
        	// rebuilt.
        	setPageComplete(false);
        }
        
		super.setVisible(isVisible,true);
    	
    }    
    
    public void setCheckboxLayout()
    {
    	// Old widgets are disposed first so that repeated rebuilds do not stack controls inside
    	// composite.
    	if(label!=null){
    		label.dispose();    		
    	}
    	if(methodsTable!=null){
    		methodsTable.dispose();	
    	}    	
    	if(buttonGroup!=null){
    		buttonGroup.dispose();	
    	}
    	    	
    	// getClassMethods returns a fresh ArrayList, so interface methods can be appended to it.
    	ArrayList<IMethod> methods = getMethods(page.getTransformSuperClass());
    	
    	// go through all the interfaces and their super interfaces and add their methods to the selection list
		ArrayList<String> interfaces = page.getInterfaces();
		for ( String interfaceStr : interfaces )
		{
			IType type = WebConfigUtils.getIType(interfaceStr);
			if ( type != null )
			{
				methods.addAll(getMethods(type));
				try
				{
					// Only direct super-interfaces are walked; their own ancestors are not. An
					// unresolved name yields null, which getClassMethods turns into an empty list.
					String superInterfaces[] = type.getSuperInterfaceNames();
					for ( String superInterface : superInterfaces )
					{
						methods.addAll(getMethods(WebConfigUtils.getIType(superInterface)));
					}
				}
				catch (JavaModelException e)
				{
				}
			}
		}
		
    	// Sorting the combined list fixes the table order, and populateMethodsList keeps the first
    	// occurrence of each signature in this order.
    	Collections.sort(methods,new WebConfigUtils.IMethodComparator());
    	populateMethodsList(methods);
    	
    	if(optionsList.size()<=0){    		
    		label = new Label(composite, SWT.NULL);  
    		GridData gd=new GridData(GridData.FILL_HORIZONTAL);
    		label.setText(WebConfigPlugin.getResourceString("mstrWeb.7342")); 
    		gd.horizontalIndent=20;
    		label.setLayoutData(gd);
    	}else{

			label = FormGuiToolkit.createLabel(composite, WebConfigPlugin
					.getResourceString("mstrWeb.7343"), 2, 1,
					0);
			methodsTable = FormGuiToolkit.createTable(composite,
					SWT.CHECK | SWT.BORDER | SWT.V_SCROLL, false, false, 2, 1,
					5, 500, 200,
					GridData.FILL_BOTH);

			FormGuiToolkit.createTableColumn(methodsTable, WebConfigPlugin
					.getResourceString("mstrWeb.945"), 400);

			for (int i = 0; i < optionsList.size(); i++) {
				TableItem item = new TableItem(methodsTable, SWT.NULL);

				// The row text is the optionsList key, and getSelectedSuperClassMethods uses it to
				// look the method up again.
				String objString = optionsList.getKey(i).toString();
				item.setText(objString);
			}			
										
			buttonGroup=FormGuiToolkit.createGroup(composite,WebConfigPlugin.getResourceString("mstrWeb.7301"),1,1);
			Composite selectionComposite = FormGuiToolkit.createComposite(buttonGroup, 2, 1, 1);

			final Button selectAll = FormGuiToolkit.createRadioButton(selectionComposite, WebConfigPlugin
					.getResourceString("mstrWeb.7344"), 1, 1, 5);			
			selectAll.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {					
					for (int i = 0; i < methodsTable.getItemCount(); i++) {
						methodsTable.getItem(i).setChecked(true);
						
					}
				}
			});

			final Button selectNone = FormGuiToolkit.createRadioButton(selectionComposite, WebConfigPlugin
					.getResourceString("mstrWeb.7345"), 1, 1, 5);
			// The "none" choice is preselected because new rows start unchecked.
			selectNone.setSelection(true);
			selectNone.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					for (int i = 0; i < methodsTable.getItemCount(); i++) {
						methodsTable.getItem(i).setChecked(false);
					}
				}
			});
    	}		
    	
       	//Refresh composite's layout
		composite.layout();
		//re-compute the boundarys       
		scrollComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    }
    
	private void populateMethodsList(ArrayList<IMethod> methods)
	{
		// getDescription is skipped here rather than filtered out before it gets to the list
		optionsList.clear();
		ArrayList<IMethod> notAddedMethods = new ArrayList<IMethod>();
		ArrayList<IMethod> addedMethods = new ArrayList<IMethod>();
		for ( IMethod method : methods )
		{
			try
			{
				// A method is also excluded when it matches an earlier excluded one by name,
				// return type and parameter types. So if a final foo() comes first, a later public
				// foo() with the same types is dropped too.
				if ( method.getElementName().equalsIgnoreCase("getDescription") || 
					method.isConstructor() ||
					Flags.isFinal(method.getFlags()) ||
					!Flags.isPublic(method.getFlags()) ||
					isInNonAddList(method, notAddedMethods) )
				{
					notAddedMethods.add(method);
					continue;
				}
				
				String methodSignature = getMethodSignature(method);
				if ( StringUtils.isNotEmpty(methodSignature) )
				{
					// Both the display string and the exact types are checked, so an interface
					// method that the superclass also declares appears only once.
					if ( !optionsList.containsKey(methodSignature) && !isInNonAddList(method, addedMethods) )
					{
						optionsList.add(methodSignature, method);
						addedMethods.add(method);
					}
				}
			} 
			catch (JavaModelException jme)
			{
				jme.printStackTrace();
			}
		}
	}
	
	private String getMethodSignature(IMethod method)
	{
		// Stays empty on failure, and the caller's isNotEmpty check then skips the method.
		String value = "";
		try
		{
			// Uses simple type names with the return type and parameter names, e.g. "void foo(int
			// count)". Overloads that differ only in the package of a parameter type therefore
			// produce the same key, and only the first is kept.
			value = Signature.toString(method.getSignature(), method.getElementName(),
				method.getParameterNames(), false, true, false);

		} catch (JavaModelException jme)
		{
			jme.printStackTrace();
			return "";
		}
		return value;
	}
	
    private void dialogChanged()
    {
        try
        {
        	updateStatus(null,IMessageProvider.ERROR);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    }
    
    public ArrayList<String[]> getSelectedSuperClassMethods()
    {   	
    	ArrayList<String[]> methods = new ArrayList<String[]>();
    	if (methodsTable == null)
    		return methods;

    	for ( int i = 0; i < methodsTable.getItemCount(); i ++ )
    	{
    		TableItem item = methodsTable.getItem(i);
    		try
    		{
    			IMethod method = optionsList.get(item.getText());
    			// Abstract methods are always emitted, even when unchecked, so that stubs exist
    			// for methods a concrete subclass must implement.
    			if ( item.getChecked() || Flags.isAbstract(method.getFlags()) )
    			{
    	    		String result = "";
    	            result = result.concat("public ");  //$NON-NLS-1$
    	            // Uses fully qualified type names this time; any '/' in the result becomes
    	            // '.'.
    	            String temp = Signature.toString(method.getSignature(), method.getElementName(), method.getParameterNames(), true, true, false);
    	            temp = temp.replace('/','.');
    	            result = result.concat(temp);

    	            // get the return types for the methods
        			if ( method.getReturnType().equalsIgnoreCase("B") || method.getReturnType().equalsIgnoreCase("D") ||
        					method.getReturnType().equalsIgnoreCase("F") || method.getReturnType().equalsIgnoreCase("I") ||
        					method.getReturnType().equalsIgnoreCase("J") || method.getReturnType().equalsIgnoreCase("S") )
        			{
        				// byte, double, float, int, long, short
        				methods.add(new String[]{result, String.valueOf("-1")});
        			}
        			else if ( method.getReturnType().equalsIgnoreCase("Z") )
        			{
        				// boolean
        				methods.add(new String[]{result, String.valueOf("false")});
        			}
        			else if ( method.getReturnType().equalsIgnoreCase("V"))
        			{
        				methods.add(new String[]{result, ""}); // don't add return statement for "void" method
        			}
        			else
        			{
        				methods.add(new String[]{result, String.valueOf("null")});
        			}
    	        }
    		} 
    		catch (JavaModelException jme) 
    		{
    		}
    	}
 
        return methods;
    }

	/**
	 * Two methods match when their names, return type signatures and parameter type signatures are
	 * all equal, in order; parameter names are ignored. For example, foo(I) matches foo(I) but not
	 * foo(J) or foo(I,I).
	 */
	private boolean isInNonAddList(IMethod method, ArrayList<IMethod> methods)
	{
		for ( IMethod m : methods)
		{
			try
			{
				if ( method.getElementName().equals(m.getElementName()) && 
					method.getReturnType().equals(m.getReturnType()) )
				{
					String[] params = method.getParameterTypes();
					String[] m_params = m.getParameterTypes();
					if ( params.length == m_params.length )
					{
						boolean sameParams = true;
						for ( int i=0; i < params.length; i++ )
						{
							if ( !params[i].equals(m_params[i]) )
							{
								sameParams = false;
								break;
							}
						}
						if ( sameParams )
						{
							return true;
						}
					}
				}
			} catch (JavaModelException e)
			{
			}
		}
		return false;
	}

	public void saveResults()
	{
		
	}

	/**
	 * Each type's list is sorted on its own here, and setCheckboxLayout sorts the merged list
	 * again.
	 */
	private ArrayList<IMethod> getMethods(IType classType)
	{
		ArrayList<IMethod> methods = getClassMethods(classType);
		Collections.sort(methods, new WebConfigUtils.IMethodComparator());  
		return methods;	
	}
	
	private ArrayList<IMethod> getClassMethods(IType classType){
		ArrayList<IMethod> allMethods = new ArrayList<IMethod>();
		
		// The recursion stops at null or java.lang.Object, so Object's own methods are never
		// listed.
		if(classType == null || classType.getFullyQualifiedName().equals("java.lang.Object"))  //$NON-NLS-1$
			return allMethods;
		
		try {
			IMethod[] currMethods = classType.getMethods();

			if (currMethods != null)			
				for (int i = 0; i < currMethods.length; i++) 
					allMethods.add(currMethods[i]);
			
			// The superclass is resolved by name; if it cannot be resolved, the result is null and
			// the recursion ends with an empty list.
			ArrayList<IMethod> superMethods = getClassMethods(WebConfigUtils.getIType(classType.getSuperclassName()));  
			for(IMethod method : superMethods){
				// findMethods returns null when classType has no matching method, so an inherited
				// method is added only when it is not overridden. Overridden ones appear once,
				// through the subclass's own declaration.
				if(classType.findMethods(method) == null)
					allMethods.add(method);
			}

		} catch (JavaModelException e) {
			// On failure, the methods collected so far are still returned.
			e.printStackTrace();
		}					

		return allMethods;			
	}
}
