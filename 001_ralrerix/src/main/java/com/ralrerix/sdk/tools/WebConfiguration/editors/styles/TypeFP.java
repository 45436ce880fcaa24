/*
 * Holds one named parameter entry for a style: name, value, source, type, default and description
 * strings, plus its ActualParameter and owning Style. Value and parameter can be replaced through
 * setters, and a deleted flag marks the entry without removing it.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.styles;

import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;

public class TypeFP extends MstrNamedObject {
	public String	FP_NAME	= "";
	public String	FP_VALUE	= "";
	public String	FP_SOURCE	= "";
	public String	FP_TYPE		= "";
	public String	FP_DEFAULT	= "";
	public String	FP_DESCRIPTION	= "";
	private ActualParameter ap;
	private Style style;
	/**
	 * Set only through setDeleted; starts false.
	 */
	private boolean bDelete = false;
	
	public TypeFP(String fpName,
					String fpValue,
					String fpSource,
					String fpType,
					String fpDefault,
					String fpDescription,
					ActualParameter ap,
					Style style){
		// The same name goes to MstrNamedObject and to FP_NAME.
		super(fpName);
		FP_NAME	= fpName;
		FP_VALUE	= fpValue;
		FP_SOURCE	= fpSource;
		FP_TYPE		= fpType;
		FP_DEFAULT	= fpDefault;
		FP_DESCRIPTION= fpDescription;
		this.ap = ap;
		this.style = style;
	}
	
	public void setDeleted(boolean flag){
		bDelete = flag;
	}
	public boolean isDeleted(){
		return this.bDelete;
	}
	public String getValue(){
		return FP_VALUE;
	}
	public void setValue(String value){
		FP_VALUE = value;
	}
	public String getSource(){
		return FP_SOURCE;
	}
	public String getType(){
		return FP_TYPE;
	}
	public String getDefault(){
		return FP_DEFAULT;
	}
	public String getDescription(){
		return FP_DESCRIPTION;
	}
	public ActualParameter getAP(){
		return ap;
	}
	public void setAP(ActualParameter ap){
		this.ap = ap;
	}
	public Style getStyle(){
		return this.style;
	}
	
}
