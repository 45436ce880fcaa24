/*
 * Builds and holds the editor model of a style's parameters. createFPObjects walks the style's
 * actual parameters and, for each one with a usable formal parameter, creates one TypeFP row
 * holding name, display value, source, type, default and description. Rows are kept in objects and
 * linked back to this model through setModel. Registered listeners hear of additions and removals
 * through fireModelChanged. Separate methods push row changes into the style itself by removing,
 * restoring or creating actual parameters by name.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.IWebConfigModelListener;
import com.ralrerix.sdk.tools.WebConfiguration.views.StyleTreeObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.ActualParameters;
import com.ralrerix.web.transform.ActualParametersImpl;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameterAnnotation;
import com.ralrerix.web.transform.FormalParameterImpl;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.TransformDefn;
import com.ralrerix.web.transform.WebTransformException;

import java.util.ArrayList;

/*
 * This class represents the Model to Simple Editor, which consists of Style + Parameters.
 * 
 * For implementation details, look at TypeFP class.
 */
public class SimpleModel
{
	private StyleTreeObject obj;
	private Style style;

	/**
	 * These scratch values are overwritten by each createFPObject call and copied into the next
	 * TypeFP, so between calls they hold only the last parameter's values.
	 */
	private String fpName = "";

	private String fpValue = "";

	private String fpSource = "";

	private String fpType = "";

	private String fpDefault = "";

	private String fpDescription = "";

	private ArrayList<IWebConfigModelListener> modelListeners;

	/**
	 * Rows in parameter order; createFPObjects rebuilds this list from scratch and updateObjects
	 * replaces it wholesale.
	 */
	private ArrayList<TypeFP> objects;

	private ActualParameter ap;

	private ActualParameters aps = null;

	public SimpleModel()
	{
		// With no style the model stays empty, because createFPObjects returns right after
		// allocating the list.
		modelListeners = new ArrayList<IWebConfigModelListener>();
		createFPObjects();
	}

	public SimpleModel(StyleTreeObject to)
	{
		this.modelListeners = new ArrayList<IWebConfigModelListener>();
		this.obj = to;
		this.style = to.getStyle();
		this.createFPObjects();
	}

	public Style getStyle()
	{
		return this.style;
	}

	public void addModelListener(IWebConfigModelListener listener)
	{
		// A listener already present, by equals, is not added again, so it is called once per
		// change.
		if (!this.modelListeners.contains(listener))
		{
			this.modelListeners.add(listener);
		}
	}

	public void removeModelListener(IWebConfigModelListener listener)
	{
		this.modelListeners.remove(listener);
	}
	
	public void fireModelChanged(Object[] objects, String type, String property)
	{
		for (int i = 0; i < this.modelListeners.size(); i++)
		{
			IWebConfigModelListener listener = this.modelListeners
					.get(i);
			listener.modelChanged(objects, type, property);
		}
	}

	public Object[] getContents()
	{
		return objects.toArray();
	}

	public ArrayList<TypeFP> getContentAsArray()
	{
		return objects;
	}

	/**
	 * An exception inside the loop is printed and ends the build, leaving the rows made so far in
	 * objects but without setModel having been called on them.
	 */
	public void createFPObjects()
	{
		objects = new ArrayList<TypeFP>();
		if (this.style == null)
		{
			return;
		}
		aps = this.style.getActualParams();
		try
		{
			for (int i = 0; i < aps.getCount(); i++)
			{
				ap = aps.getActualParameter(i);
				createFPObject(ap);
			}
			// Attaches this model to every new row; false means no "__added" event is fired.
			this.add(objects.toArray(), false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void createFPObject(ActualParameter ap)
	{
		if (ap == null)
		{
			return;
		}
		FormalParameter fp = ap.getFormalParam();
		// In case for some reason ActualParameter doesn't have any FormalParameter
		// associated with
		if (fp == null)
		{
			// As a fallback, the formal parameter is looked up by the actual parameter's name in
			// the transform definition named by the style; lookup errors are printed and treated
			// as not found.
			try
			{
				TransformDefn defn = WebConfigCatalog.getCatalog()
						.getTransformDefnByName(style.getTransformName());
				fp = defn.getFormalParams().getFormalParameter(ap.getName());
			}
			catch (WebTransformException ex)
			{
				ex.printStackTrace();
			}
			catch (IllegalArgumentException ex)
			{
				ex.printStackTrace();
			}
			if (fp == null)
			{
				return;
			}
		}

		// Parameters annotated NOT_USED or IGNORED produce no row.
		if (((FormalParameterImpl) fp).getAnnotation().equals(
				FormalParameterAnnotation.NOT_USED)
				|| ((FormalParameterImpl) fp).getAnnotation().equals(
						FormalParameterAnnotation.IGNORED))
		{
			return;
		}

		fpSource = ap.getSource();
		if (((FormalParameterImpl) fp).getAnnotation().equals(
				FormalParameterAnnotation.DEPRECATED))
		{
			// Deprecated parameters get a trailing star, so "width" shows as "width*".
			fpName = fp.getName() + "*";
		}
		else
		{
			fpName = fp.getName();
		}
		// type 4 is the boolean parameter type
		if (fp.getType() == 4)
		{
			try
			{
				// Values equal to true or false in any case are shown in upper case, so "True"
				// becomes "TRUE". Any other non-empty value is kept as is, and an empty value or a
				// read failure gives a single space.
				if (StringUtils.isNotEmpty(ap.getCatalogValue()))
				{
					if (ap.getCatalogValue().toString().equalsIgnoreCase("true"))
					{
						fpValue = "TRUE";
					}

					else if (ap.getCatalogValue().toString().equalsIgnoreCase("false"))
					{
						fpValue = "FALSE";
					}
					else
					{
						fpValue = ap.getCatalogValue().toString();
					}
				}
				else
				{
					fpValue = " ";
				}
			}
			catch (Exception ex)
			{
				fpValue = " ";
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				// Non-boolean values follow the same rule for empty values and failures, a single
				// space, but get no case change.
				if (StringUtils.isNotEmpty(ap.getCatalogValue()))
				{
					fpValue = ap.getCatalogValue().toString();
				}
				else
				{
					fpValue = " ";
				}
			}
			catch (Exception ex)
			{
				fpValue = " ";
				ex.printStackTrace();
			}
		}
		fpType = fp.paramTypeToString(fp.getType());
		fpDefault = (fp.getDefaultValue() != null) ? fp.getDefaultValue().toString()
				: "";
		fpDescription = fp.getDescription().toString();
		TypeFP tfp = new TypeFP(fpName, fpValue, fpSource, fpType, fpDefault,
				fpDescription, ap, this.style);
		objects.add(tfp);
	}

	public void updateObjects(ArrayList<TypeFP> objs)
	{
		// The given list becomes objects by reference, and this model is attached to its rows
		// without an event.
		this.objects = objs;
		this.add(objs.toArray(), false);
	}

	public void add(Object[] objs, boolean notify)
	{
		for (int i = 0; i < objs.length; i++)
		{
			((MstrNamedObject) objs[i]).setModel(this);

		}
		if (notify)
		{
			fireModelChanged(objs, "__added", "");
		}
	}

	public void remove(Object[] objs, boolean notify)
	{
		for (int i = 0; i < objs.length; i++)
		{
			objects.remove(objs[i]);
			((MstrNamedObject) objs[i]).setModel(null);
		}
		if (notify)
		{
			fireModelChanged(objs, "__removed", "");
		}
	}

	/**
	 * Only TypeFP entries change the style, by removing the actual parameter of the same name.
	 * Every MstrNamedObject is detached, other entries are skipped, and objects is left unchanged.
	 */
	public void removeParametersFromStyle(Object[] objs)
	{
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] instanceof MstrNamedObject)
			{
				this.removeActualParameter((MstrNamedObject) objs[i]);
				((MstrNamedObject) objs[i]).setModel(null);
			}
		}
	}
	
	public void removeActualParameter(MstrNamedObject obj)
	{			
		if (obj instanceof TypeFP)
		{
			String name = ((TypeFP)obj).getAP()
										.getName();
			
			this.getStyle()
				.getActualParams()
				  .remove(name);
		}
	}	

	public void addParametersToStyle(Object[] objs)
	{
		ActualParametersImpl aps = (ActualParametersImpl) this.getStyle().getActualParams();
		for (int i =0; i<objs.length; i++)
		{
			if (objs[i] instanceof TypeFP)
			{
				String name = ((TypeFP)objs[i]).getAP().getName();
				// A name already present is restored; otherwise a new actual parameter of that
				// name is created.
				if (aps.getActualParameter(name) != null)
				{
					aps.restore(name);
				}
				else
				{
					aps.newActualParameter(name);
				}
			}
		}
	}
}
