/*
 * Filters a tree viewer so that style nodes are shown only when their name is found in a chosen
 * set of styles, while every other node passes. Setting the filter name reloads that set from the
 * catalog.
 */
package com.ralrerix.sdk.tools.WebConfiguration.views;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.web.app.transforms.GuiElementsBlockTransform;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.Styles;
import com.ralrerix.web.transform.StylesImpl;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDefn;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class StyleFilter extends ViewerFilter {

	private String filterName ="";
	private Styles styles;

	public StyleFilter(String name) 
	{		
		filterName= name;
		setFilterName(filterName);
	}

	public StyleFilter() {
	}
	
	public String getFilterName()
	{
		return filterName;
	}
	
	public void setFilterName(String p_filterName)
	{
		filterName = p_filterName;
		resetStyles();
	}

	/**
	 * One resource-string name, compared ignoring case, selects the catalog's editable styles; any
	 * other name loads those styles by name and drops each style whose transform is a
	 * GuiElementsBlockTransform.
	 */
	private void resetStyles( )
	{
		if ( filterName.equalsIgnoreCase( WebConfigPlugin.getResourceString( "mstrWeb.2461" ) ) )
		{
			styles = WebConfigCatalog.getCatalog( ).getStylesEditable( );	
		} else
		{
			styles = WebConfigCatalog.getCatalog( ).getStyles( filterName );
			styles = filterGUIElementsBlockTransformStyles();
		}
	}
	
	private Styles filterGUIElementsBlockTransformStyles()
	{
		// A missing style set stays null, so select then rejects every style node through its
		// catch.
		if ( styles == null )
		{
			return null;
		}
		StylesImpl result = new StylesImpl();		

		for ( int i = 0; i < styles.getCount(); i++ )
		{
			Style style = styles.getStyle(i);
			TransformDefn transformDefn = style.getTransformDefn();
			Transform transform = transformDefn.getTransform();
			if ( !GuiElementsBlockTransform.class.isAssignableFrom( transform.getClass() ) )
			{
				result.addStyle( style );	
			}
		}
		return result;		
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) 
	{
		// A name lookup that throws, including on a null set or one never loaded because the
		// no-argument constructor was used, counts as a miss.
		if (element instanceof StyleTreeObject) 
		{
			try
			{                
				if(this.styles.getStyle(((TreeObject) element).getName()) != null)
				{  
					return true;
				} else return false;          
			}
			catch (Exception ex)
			{
				return false;
			}					
		} else return true; 		
	}	
}
