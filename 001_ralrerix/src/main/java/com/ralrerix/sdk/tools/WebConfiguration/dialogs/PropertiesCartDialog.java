/*
 * Lets the user choose which web bean properties a PropertiesTab lists, using a shopping-cart
 * layout. The chosen side holds the names of the properties already in the tab's table. The
 * available side holds properties of the bean class found through JDT, minus those already in the
 * table, matched ignoring case. nameList maps each name to its WebBeanProperty: it is filled from
 * the table in the constructor and from the candidates in getParamCollection, so okPressed can
 * turn the cart's final names back into objects for the tab.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.editors.pages.PropertiesTab;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewWebBeanInitPropertiesPage;
import com.ralrerix.utils.HashList;
import com.ralrerix.web.app.WebBeanProperty;

import java.util.ArrayList;

import org.eclipse.jdt.core.IType;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PropertiesCartDialog extends ShoppingCartDialog
{
	private PropertiesTab tTab;
	private ArrayList paramList;
	private HashList<String, WebBeanProperty> nameList = new HashList<String, WebBeanProperty>(); 
	
	public PropertiesCartDialog (Shell parentShell, FormToolkit toolkit, String title, PropertiesTab propertiesTab)
	{
		super (parentShell, toolkit, title, false, false);
		tTab = propertiesTab;
		paramList = propertiesTab.getTableContents();
		
		for(int i=0; i<paramList.size(); i++)
		{
			WebBeanProperty bP = (WebBeanProperty)paramList.get(i);
			nameList.add(bP.getName(), bP);
		}
	}

	protected void okPressed()
	{
		tTab.setPropertyTableItems(getFinalPropertyList());
		bgColor.dispose();
		this.close();
	}

	private ArrayList<WebBeanProperty> getFinalPropertyList()
	{
		ArrayList<WebBeanProperty> list = new ArrayList<WebBeanProperty>();
		ArrayList<String> temp = sCart.getConsumerList();
		for(int i=0; i<temp.size(); i++)
		{
			// Names missing from nameList are dropped; the result keeps the cart's order.
			if(nameList.containsKey(temp.get(i)))
				list.add(nameList.get(temp.get(i)));
		}
		
		return list;
	}

	public ArrayList<String> getConsumerList()
	{
		ArrayList<String> list = new ArrayList<String>();

		for(int i=0; i<paramList.size(); i++)
		{
			list.add(((WebBeanProperty)paramList.get(i)).getName());
		}

		return list;
	}

	public ArrayList<String> getProducerList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		ArrayList temp = getParamCollection();
		for(int i=0; i<temp.size(); i++)
		{
			list.add(((WebBeanProperty)temp.get(i)).getName());
		}
		
		return list;
	}
	
	protected ArrayList getParamCollection()
	{
		ArrayList list = new ArrayList();

		try
		{
			String beanName = tTab.getBeanClass();
			IType type = WebConfigUtils.getIType(beanName);
			// When the bean class cannot be resolved, the list stays empty and the available side
			// shows nothing.
			if(type != null)
			{
				list = NewWebBeanInitPropertiesPage.getWebBeanPropertyList(type, true);
			}

			// The clone is iterated while matches are removed from list, so removals do not shift
			// the inner loop's indexes.
			ArrayList temp = (ArrayList) list.clone();

			for(int i=0; i<paramList.size(); i++)
			{
				for(int j=0; j<temp.size(); j++)
				{
					String x = ((WebBeanProperty)temp.get(j)).getName();
					String y = ((WebBeanProperty)paramList.get(i)).getName();
					// Matching ignores case, so a table entry "Width" removes a candidate named
					// "width".
					if(x.equalsIgnoreCase(y))
						list.remove(temp.get(j));
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Registers each remaining candidate so getFinalPropertyList can resolve it if the user
		// moves it to the chosen side.
		for(int i=0; i<list.size(); i++)
		{
			WebBeanProperty bP = (WebBeanProperty)list.get(i);
			nameList.add(bP.getName(), bP);
		}

		return list;
	}

	public void fireSelectionChanged(Object[] objects)
	{
		if(objects.length>0)
		{
			if(objects.length>1)
				setComments(WebConfigPlugin.getResourceString("mstrWeb.6268"));
			else
			{
				TableItem item = (TableItem)objects[0];
				String name = item.getText(0);
				// A single selected property "color" is looked up as the javadoc of setColor on
				// the bean class.
				name = "set".concat(WebConfigUtils.forceStartWithUpperCase(name));
				String className = tTab.getBeanClass();
				setComments(WebConfigUtils.getMethodJavaDocComment(className, name));
			}
		}
		else
			setComments(WebConfigPlugin.getResourceString("mstrWeb.6266"));
	}

}
