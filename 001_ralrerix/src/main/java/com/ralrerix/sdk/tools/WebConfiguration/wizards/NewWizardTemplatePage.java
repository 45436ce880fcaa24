/*
 * Abstract base for wizard pages that keeps its own page state alongside what WizardPage holds: an
 * optional workbench selection, a target container derived from it, a dirty flag, a show-page flag
 * and a public canFlipToNextPage flag. updateStatus sets the page message, ties that flag to
 * whether a message is present, and then asks the wizard container to refresh its buttons, which
 * read the flag through the overriding canFlipToNextPage method. Subclasses build the controls and
 * choose which setVisible variant runs, since the one-argument form always clears page completion
 * when the page is shown.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class NewWizardTemplatePage extends WizardPage
{
    private ISelection selection;
    /**
     * Package-private; initialize is the only code here that assigns it, and it stays null when
     * the selection yields no resource.
     */
    IContainer container;
    private boolean _dirty = false;
    public boolean canFlipToNextPage = false;
    private boolean __showPage = false;

    public NewWizardTemplatePage(ISelection selection)
    {
        super("wizardPage");
        this.selection = selection;
    }
        
    /**
     * The selection stays null with this constructor, so initialize then does nothing.
     */
    public NewWizardTemplatePage(String pageName)
    {
        super(pageName);
    }

    public abstract void createControl(Composite parent);
	
    public void initialize()
    {
        if ((selection != null) && !selection.isEmpty()
                && selection instanceof IStructuredSelection)
        {
            IStructuredSelection ssel = (IStructuredSelection) selection;
            // With more than one element selected, no container is chosen and any earlier value
            // stays.
            if (ssel.size() > 1) return;
            Object obj = ssel.getFirstElement();
            if (obj instanceof IResource)
            {
                if (obj instanceof IContainer) 
                {
                    container = (IContainer) obj;
                }
                else 
                {
                    // A selected file gives its parent folder or project, e.g. a file inside
                    // folder src yields src.
                    container = ((IResource)obj).getParent();
                }                
            }
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible){
            // Showing the page always marks it incomplete, so a subclass must call
            // setPageComplete(true) again once its fields validate.
            setPageComplete(false);
        }
        super.setVisible(visible);
    }
	
    public void setVisible(boolean visible, boolean bypass)
    {
        // Passing bypass as true keeps the current completion state, for subclasses whose own
        // validation has already set it.
        if (visible && !bypass) {
            setPageComplete(false);    
        }
        super.setVisible(visible);
    }

	
    public void setWizardPageComplete(boolean value)
    {
        setPageComplete(value);
    }

    public void updateStatus(String message, int messageType)
    {
        setMessage(message, messageType);
        // A null message means there is nothing to report, and only then may the wizard advance to
        // a next page.
        if (message == null) {
            canFlipToNextPage = true;
        } else {
            canFlipToNextPage = false;
        }
        
        // Any exception while refreshing the buttons is swallowed, e.g. when the page has no
        // wizard or container yet, so the message and flag are still set.
        try {
        	getWizard().getContainer().updateButtons();
        } catch (Exception ex) {
        	//        	  do nothing
        }
    }
    
    public boolean canFlipToNextPage()
    {
        return canFlipToNextPage;
    }
    
    public void saveResults() { ;}
    
    public void setDirty(boolean dirty) {
        _dirty = dirty;
    }
    
    public boolean isDirty() {
        return _dirty;
    }
    
    public void setShowPage(boolean value) {
        __showPage = value;
    }
    
    public boolean getShowPage() {
        return __showPage;
    }
    
}
