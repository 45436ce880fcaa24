/*
 * A multi-page form editor for one bean task. addPages builds the basic,
 * events/arguments/parameters, style and additional property pages. On save, every page writes its
 * controls into the task configuration, and the basic page supplies the BeanTaskConfig and task
 * name that are then handed to the catalog. The protected getters let other code find a specific
 * page by type.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.tasks;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.FormEditorInput;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormEditor;
import com.ralrerix.sdk.tools.WebConfiguration.editors.GenericFormPage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.tasks.config.BeanTaskConfig;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.statushandlers.StatusManager;

public class SimpleTaskEditor extends GenericFormEditor {

	protected boolean dirty = false;
	
	public static final String IMG_HELP_TOC_OPEN = "toc_open";

	@Override
	protected void addPages() {

		// input and sc are inherited fields that the pages can read.
		input = (FormEditorInput) getEditorInput();
		sc = WebConfigCatalog.getCatalog();
		
		setPartName(input.getMstrObject().getName());
		setTitleToolTip(input.getMstrObject().getName());
		setTitleImage(WebConfigPlugin.getDefault().getImage(IMG_HELP_TOC_OPEN));
		

		// If any addPage throws, the pages after it are not added, and the error is both logged
		// and shown.
		try {
				addPage(new BasicTaskPropertiesPage(this));
				addPage(new TaskEventsArgumentsParametersPage(this));
				addPage(new TaskStyleParametersPage(this));
				addPage(new AdditionalTaskPropertiesPage(this));
				
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
        }
 
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		
		// pages is the inherited page list; entries can be null, so each one is checked before the
		// cast.
		Object[] formPages = pages.toArray();
		GenericFormPage fPage;
		BeanTaskConfig beanTaskConfig = null;
		String taskName = null;
		for(int i = 0; i < formPages.length; i++ ) {
			if((formPages[i] != null)) {
					fPage = (GenericFormPage)formPages[i];
					// The basic page is remembered for its config and name, and it is also saved
					// like every other page on the next line.
					if(fPage instanceof BasicTaskPropertiesPage) {
						beanTaskConfig = ((BasicTaskPropertiesPage)fPage).getBeanTaskConfig();
						taskName = ((BasicTaskPropertiesPage)fPage).getTaskName();
					}
					// Each non-null page saves in page order, so all of them have written into the
					// config before the catalog save below.
					fPage.saveConfigElement();
			}
		}
				
		// The catalog write happens only if a basic page was found and its task name is non-empty;
		// with a name of "" nothing is persisted, although each page has already run
		// saveConfigElement.
		if(beanTaskConfig != null && StringUtils.isNotEmpty(taskName)) {
			WebConfigCatalog.getCatalog().saveBeanTask(beanTaskConfig, taskName);
		}
	}
	
	/**
	 * Returns the first page of this type, or null if none was added.
	 */
	protected TaskEventsArgumentsParametersPage getTaskEventsArgumentsParametersPage() {
		
    	TaskEventsArgumentsParametersPage tPage = null;
    	Object fPage;
    	for(int i = 0; i < pages.size(); i++ ) {
    		fPage = pages.get(i);
    		if(fPage instanceof TaskEventsArgumentsParametersPage) {
    			tPage = (TaskEventsArgumentsParametersPage)fPage;
    			break;
    		}
    	}
    	return tPage;
    }
	
	protected AdditionalTaskPropertiesPage getAdditionalTaskPropertiesPage() {
		
		AdditionalTaskPropertiesPage tPage = null;
    	Object fPage;
    	for(int i = 0; i < pages.size(); i++ ) {
    		fPage = pages.get(i);
    		if(fPage instanceof AdditionalTaskPropertiesPage) {
    			tPage = (AdditionalTaskPropertiesPage)fPage;
    			break;
    		}
    	}
    	return tPage;
	}
	
	protected TaskStyleParametersPage getTaskStyleParametersPage() {
		TaskStyleParametersPage tPage = null;
    	Object fPage;
    	for(int i = 0; i < pages.size(); i++ ) {
    		fPage = pages.get(i);
    		if(fPage instanceof TaskStyleParametersPage) {
    			tPage = (TaskStyleParametersPage)fPage;
    			break;
    		}
    	}
    	return tPage;
	}

}
