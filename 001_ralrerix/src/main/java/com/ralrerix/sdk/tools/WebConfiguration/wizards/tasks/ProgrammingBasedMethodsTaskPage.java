/*
 * Builds the method-selection step of a task wizard. It gathers the public and protected
 * non-constructor methods of every type named on the wizard's basic page, plus all of those types'
 * supertypes, and lists them in a two-table shopping cart. The user can then move chosen method
 * signatures to the consumer side. setProducersList rebuilds the lists only when the set of
 * hierarchy names changes. Separately, after this page has been shown, it moves abstract methods
 * (marked with a trailing "*") between the tables when the basic page's inherit-abstract-methods
 * option flips. createControl must run first, because the cart does not exist until then.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;
import com.ralrerix.utils.HashList;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class ProgrammingBasedMethodsTaskPage extends NewWizardTemplatePage {
    /**
     * Created in createControl. setProducersList and getConsumerList dereference it, so they must
     * not be called before the control exists.
     */
    private TaskShoppingCartComposite sCart=null;
    /**
     * Maps a display signature such as foo(String, int) to its IMethod. It is cleared and refilled
     * on each rebuild in setProducersList.
     */
    private HashList<String, IMethod> methodsList;
    /**
     * Hierarchy names used for the last rebuild. It starts empty, so the first call with a
     * non-empty name list always rebuilds.
     */
    private ArrayList<String> prevHierarchy;
    private IWebBrowser browser;
    /**
     * Value of the basic page's inherit option that the cart contents currently reflect. It starts
     * true and is resynced only in the second half of setProducersList.
     */
    private boolean inheritAbsMethodsCurrentSelection; 
    /**
     * Starred signatures of abstract methods held in the consumer table and kept non-removable
     * while the inherit option is on.
     */
    private ArrayList<String> absMethodList;
    /**
     * Set when this page is first shown. Until then, option changes are not applied to the cart.
     */
    private boolean pagevisited;
    
    /**
     * Constructor for programing based methods task page.
     */
    public ProgrammingBasedMethodsTaskPage() {
        super("wizardPage");
        setTitle(WebConfigPlugin.getResourceString("mstrWeb.6568"));
        setDescription(WebConfigPlugin.getResourceString("mstrWeb.6569"));
        methodsList = new HashList<String, IMethod>();
        prevHierarchy = new ArrayList<String>();
        absMethodList = new ArrayList<String>();
        inheritAbsMethodsCurrentSelection = true;
        pagevisited = false;
    }

    /**
     * Goes to a help page describing this wizard
     */
    public void performHelp() {
        try {
            // The browser is created on the first help request and reused for later ones.
            if (browser == null) {
                browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser");
            }
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.19")));
        } catch (PartInitException e) {
            // Failures to open the browser or to build the URL are only printed, and the wizard
            // stays open.
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see WizardPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        ScrolledComposite scrollComposite = FormGuiToolkit.createScrolledComposite(parent,true,true);
        Composite container = FormGuiToolkit.createComposite(scrollComposite, 1, 9, -1);

        FormGuiToolkit.createLabel(container, WebConfigPlugin.getResourceString("mstrWeb.6587"), 4, 1,
                7);
        // The cart gets no selection listener here, and both of its tables are sized from the
        // fixed 180 by 200 hints.
        sCart = new TaskShoppingCartComposite(null, container, SWT.NULL, 180, 200);
        Point size = sCart.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        sCart.setSize(size);
        scrollComposite.setContent(container);
        // The minimum size is the container's natural size, so the scrolled composite shows scroll
        // bars instead of squeezing the cart when the page is smaller.
        scrollComposite.setMinSize(container.computeSize(SWT.DEFAULT,SWT.DEFAULT));
        setControl(scrollComposite);
    }

    /**
     * @see WizardPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        if (visible) {
            NewTaskWizard wizard = (NewTaskWizard) getWizard();
            pagevisited = true;
            // Once this page is shown, every wizard page that is a template page or a type page is
            // marked complete, which lets the wizard finish from here.
            for (int i = 0; i < wizard.getPageCount(); i++) {
                IWizardPage page = wizard.getPages()[i];
				if(page instanceof NewWizardTemplatePage)
					((NewWizardTemplatePage) page).setPageComplete(true);
				else if( page instanceof NewTypeWizardPage)
					((NewTypeWizardPage) page).setPageComplete(true);
            }
        }
        super.setVisible(visible);
        // Hiding this page marks it incomplete again, and showing it marks it complete.
        setPageComplete(visible);
    }
	
	/**
	 * This method validates that if any inherit option has been modified in
	 * basic page
	 * @return boolean
	 */
	private boolean isInheritOptionModified(){
		// Compares against the selection the cart was last synced to, not against the value used
		// when the lists were built.
		if(inheritAbsMethodsCurrentSelection != ((NewTaskWizard)getWizard()).getCodeTaskBasicPage().inheritAbstractMethods())
			return true;
		return false;
	}
    
    /**
     * This method validates any change in a list of names input
     */
    private boolean isModified(ArrayList<String> newNames){
        boolean modified=false;
        
        // The comparison ignores order. With a previous list of A, B, the new list B, A counts as
        // unchanged, while A alone differs by size.
        if( newNames.size() == prevHierarchy.size() ){
            for( int i=0; i<newNames.size(); i++) {
                    if(!prevHierarchy.contains(newNames.get(i))){
                        modified = true;
                        break;
                    }
            }
        }
        else 
           modified = true;

        return modified;
    }
        
    /**
     * Sets producers list from super types and sets consumer list based on
     * inherit abstract methods/handle abstract methods option.
     */
    public void setProducersList() {

       //get the hierarchy names
       ArrayList<String> newNames = ((NewTaskWizard) getWizard()).getCodeTaskBasicPage()
       .getHierarchyNames();
       
       ArrayList<String> methodNames = new ArrayList<String>();
       // Rebuilds only when the names changed, so signatures the user already moved survive
       // repeated calls with the same hierarchy.
       if( isModified(newNames) ){
           prevHierarchy = newNames;
           methodsList.clear();
           absMethodList.clear();
           
           for( int k=0; k < prevHierarchy.size(); k++) {
              try {
                  IType taskType = WebConfigUtils.getIType(prevHierarchy.get(k));
                  if (taskType != null) {
                     // Null means no progress monitor. getAllTypes returns the type together with
                     // all its supertypes and interfaces.
                     ITypeHierarchy taskHierarchy = taskType.newSupertypeHierarchy(null);
                     IType[] types = taskHierarchy.getAllTypes();
                     for( int i=0; i<types.length; i++) {
                         IType taskClass = types[i];
                         // Methods of java.lang.Object are left out of the lists.
                         if (taskClass.getFullyQualifiedName().equals("java.lang.Object"))  //$NON-NLS-1$
                             continue;
                         IMethod[] theMethods = taskClass.getMethods();
                         for (int j = 0; j < theMethods.length; j++) {
                            IMethod method = theMethods[j];
                            if(method.isConstructor())
                                continue;
                            
                            // Only public or protected methods are offered, so private and
                            // package-private ones are skipped.
                            if (!Flags.isProtected(method.getFlags()) &&
                                !Flags.isPublic(method.getFlags()) )
                               continue;
                            // Builds the name with unqualified parameter types and no return type,
                            // e.g. execute(String, int). Methods with the same name and parameters
                            // in several types therefore share one key.
                            String sign = Signature.toString(method.getSignature(), method
                                .getElementName(), null, false, false);
                            // Only the first type in getAllTypes order that declares a signature
                            // decides whether that signature is listed and on which side. Later
                            // declarations reach the map through put and add no list entry.
                            if (!methodsList.containsKey(sign) ) {
                                String absMethodSign;
                                // A trailing * marks abstract methods, so execute(String) becomes
                                // execute(String)*. The marker is how the option-change code below
                                // tells them apart.
                                if (Flags.isAbstract(method.getFlags())) {
                                    absMethodSign = sign + "*"; //$NON-NLS-1$
                                }
                                else
                                   absMethodSign = sign;

                                // With the inherit option on, abstract methods go to the consumer
                                // side. Otherwise every method starts on the producer side.
                                if( ((NewTaskWizard)getWizard()).getCodeTaskBasicPage().inheritAbstractMethods() ){
                                    if(Flags.isAbstract(method.getFlags()))
                                        absMethodList.add(absMethodSign);
                                    else
                                        methodNames.add(absMethodSign);
                                }
                                else
                                    methodNames.add(absMethodSign);
                                
                                methodsList.add(sign, method);
                            }
                            else{
                                methodsList.put(sign, method);
                            }
                         }
                     }
                 }
               } catch (JavaModelException e) {
                 // An error on one hierarchy name is printed, and the loop moves on to the next
                 // name.
                 e.printStackTrace();
               }
           }
           //sort the names
           Collections.sort(methodNames, new WebConfigUtils.StringComparator(false));
           sCart.setProducerList(methodNames);
           // Abstract methods placed on the consumer side are also made non-removable, and the
           // restriction message replaces the cart's default text.
           if(((NewTaskWizard) getWizard()).getCodeTaskBasicPage().inheritAbstractMethods() ) {
               Collections.sort(absMethodList, new WebConfigUtils.StringComparator(false));
               sCart.setConsumerList(absMethodList);
               sCart.setNonRemovablesList(absMethodList);
               sCart.setRestrictionMessage(WebConfigPlugin.getResourceString("mstrWeb.6598"));
           }
           else {
               // With the option off, the consumer table is emptied, discarding any earlier
               // choices.
               sCart.setConsumerList(null);
           }
           
       }
       
       //handle the inherit abstract methods option selection change
       if(pagevisited && isInheritOptionModified()){
           // Runs only after the page was shown and when the option differs from what the cart
           // reflects. It then moves starred entries without a rebuild, keeping the user's other
           // choices.
           inheritAbsMethodsCurrentSelection = ((NewTaskWizard) getWizard()).getCodeTaskBasicPage().inheritAbstractMethods();
           String prodItem, consItem;
           ArrayList<String> prodList = sCart.getProducerList();
           ArrayList<String> consList = sCart.getConsumerList();
           if(inheritAbsMethodsCurrentSelection){
               // Walks backwards so that removing an item does not shift entries not yet visited.
               // Items are removed by value.
               for(int i=prodList.size()-1; i>= 0; i--) {
                   prodItem = prodList.get(i);
                   if(prodItem.endsWith("*")) {
                       absMethodList.add(prodItem);
                       prodList.remove(prodItem);
                       consList.add(prodItem);
                   }
               }
           }
           else {
               // Turning the option off returns every starred consumer entry to the producer side
               // and drops it from the non-removable list.
               for(int i=consList.size()-1; i>= 0; i--) {
                   consItem = consList.get(i);
                   if(consItem.endsWith("*")) {
                       prodList.add(consItem);
                       consList.remove(consItem);
                       absMethodList.remove(consItem);
                   }
               }
           }
           
           //sort all lists
           Collections.sort(consList, new WebConfigUtils.StringComparator(false));
           Collections.sort(prodList, new WebConfigUtils.StringComparator(false));
           //populate changes in 'shopping cart'
           sCart.setConsumerList(consList);
           // Passes the updated list again, because the cart keeps its own copy of the
           // non-removables.
           sCart.setNonRemovablesList(absMethodList);
           sCart.setProducerList(prodList);
       }
    }

    /**
     * Returns the consumer list from the shopping cart 
     */
    public ArrayList<String> getConsumerList(){
        // Reads the current consumer table into a new list on each call.
        return sCart.getConsumerList();
    }
    
    /**
     *  Returns the full list of methods
     */
    public HashList<String, IMethod> getAllMethodsList(){
        // Returns the live map, so it reflects the last rebuild and changes whenever
        // setProducersList rebuilds again.
        return methodsList;
    }
    
}
