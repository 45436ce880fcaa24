/*
 * Holds one web service's name, description and path, plus a collection of its method objects that
 * can be read by index or by key. Callers fill it one method at a time with add, or swap in a
 * whole collection with initWebService. clone builds a new object and copies the name, the
 * description and a clone of each method. A separate refresh flag is kept for callers to set and
 * read.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.utils.HashList;

/**
 * This class represents a single web service. It keeps a list of web service methods that define it.
 *
 */

public class WebServiceObject implements Cloneable {

    /**
     * getKey(i) and get(i) read the same entry, and clone relies on this to pair each key with its
     * method.
     */
    private HashList<String, WebServiceMethodObject> webServiceMethods;

    private String webServiceName = "";
    private String webServiceDescription = "";
    private String webServicePath = ".";
    
    private boolean _refresh;

    public WebServiceObject () {
        webServiceMethods = new HashList<String, WebServiceMethodObject>();
    }
    
	public void add (String key, WebServiceMethodObject wsmo) {
        webServiceMethods.add(key, wsmo);
    }
    
    /**
     * Keeps the caller's list object itself, so later add, remove and clear calls change that same
     * list.
     */
    public void initWebService(HashList<String, WebServiceMethodObject> webServiceMethods) {
        this.webServiceMethods = webServiceMethods;
    }

    @Override
    public WebServiceObject clone() throws CloneNotSupportedException {
        WebServiceObject wsoClone = new WebServiceObject();
        wsoClone.setWebServiceDescription(webServiceDescription);
        wsoClone.setWebServiceName(webServiceName);
        
        for (int i = 0; i < webServiceMethods.size(); i++)
        {       
            // Each entry goes into the copy under its own key, holding the result of the method's
            // clone() rather than the same instance.
            wsoClone.add(webServiceMethods.getKey(i), webServiceMethods.get(i).clone());
        }
        return wsoClone;
    }
    

    public void remove (String key) {
        // The guard means an unknown key is skipped and never passed to the underlying remove.
        if (webServiceMethods.containsKey(key))
        {
        	webServiceMethods.remove(key);
        }
    }

    public void clear () {
        webServiceMethods.clear();
    }
    
    public void setRefresh(boolean flag)
    {
    	_refresh = flag;
    }
    
    public boolean getRefresh()
    {
    	return _refresh;
    }
    
    public String getKey (int index) {
        return webServiceMethods.getKey(index);
    }

    public WebServiceMethodObject get (int index) {
        return webServiceMethods.get(index);
    }

    public WebServiceMethodObject get (String key) {
        return webServiceMethods.get(key);
    }

    public boolean containsKey (String key) {
        return webServiceMethods.containsKey(key);
    }

    public int size () {
        return webServiceMethods.size();
    }

    public void setWebServiceName(final String name)
    {
        this.webServiceName = name;
    }
    public String getWebServiceName()
    {
        return this.webServiceName;
    }
    public void setWebServiceDescription(final String desc)
    {
        this.webServiceDescription = desc;
    }
    public String getWebServiceDescription()
    {
        return this.webServiceDescription;
    }
    public void setWebServicePath(final String path)
    {
        this.webServicePath = path;
    }
    public String getWebServicePath()
    {
        return this.webServicePath;
    }
    
    /**
     * Always returns the string "false", not a boolean, whatever the object holds.
     */
    public String getIncludeMain()
    {
        return "false";
    }
    
}
