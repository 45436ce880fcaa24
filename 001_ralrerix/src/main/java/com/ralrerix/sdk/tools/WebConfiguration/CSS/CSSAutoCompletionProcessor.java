/*
 * Builds a content-assist processor whose completion candidates are the keys of the plugin's CSS
 * resource bundle, added once to the inherited list at construction; if there is no bundle,
 * nothing is added.
 */
package com.ralrerix.sdk.tools.WebConfiguration.CSS;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigAutoCompletionProcessor;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;

public class CSSAutoCompletionProcessor extends WebConfigAutoCompletionProcessor implements ISubjectControlContentAssistProcessor{
	
	public CSSAutoCompletionProcessor(){
		ResourceBundle cssBundle = WebConfigPlugin.getDefault().getCSSResourceBundle();
		if (cssBundle != null) {
			Enumeration enumeration = cssBundle.getKeys();
		
			while (enumeration.hasMoreElements()) {
				list.add(enumeration.nextElement());
		
			}
		}
		
	}
	
}
