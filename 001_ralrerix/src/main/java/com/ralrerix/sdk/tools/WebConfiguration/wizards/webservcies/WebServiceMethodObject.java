/*
 * Holds the wizard's editable description of one exposed method: its name and alias, a return
 * kind, a result path and type, a task-content-type flag, and a key-addressed list of parameters.
 * The parameters sit in a HashList that is read both by key and by position; clone and getKey
 * depend on the positional access. Setting the return kind to void or markup clears the path and
 * type, and getType reports null for markup whatever is stored. Each MethodParameter keeps the
 * default value it was created with next to a current default that can be changed.
 */
package com.ralrerix.sdk.tools.WebConfiguration.wizards.webservcies;

import com.ralrerix.utils.HashList;

public class WebServiceMethodObject implements Cloneable {

    private String methodName;
    private String methodAlias;
    /**
     * Keyed by the name given to addMethodParameter, which stays fixed even if the parameter's
     * name is changed later.
     */
    private HashList<String, MethodParameter> param;
    /**
     * One of the RETURN_ constants; the constructor starts at RETURN_MARKUP.
     */
    private int returnValue;
    private String path;
    /**
     * Stored type; hidden by getType while the return kind is markup.
     */
    private String type;
    private boolean exposeTaskContentType; 

    // Return values
    public static final int RETURN_VOID = 1;
    public static final int RETURN_MARKUP = 2;
    public static final int RETURN_BLOCK = 3;

    /**
     * The task name becomes both name and alias. The stored type starts as "void", but getType
     * returns null until the return kind leaves markup.
     */
    public WebServiceMethodObject(String taskName) {
        this.methodName = taskName;
        this.methodAlias = taskName;
        this.returnValue = RETURN_MARKUP;
        this.param = new HashList<String, MethodParameter>();
        this.path = "";
        this.type = "void"; // The default type is void
        this.exposeTaskContentType = false;
    }

    public void setMethodName(String name) {
        this.methodName = name;
    }

    public void setMethodAlias(String alias) {
        this.methodAlias = alias;
    }

    @Override
    public WebServiceMethodObject clone() throws CloneNotSupportedException{
        WebServiceMethodObject wsmo = new WebServiceMethodObject(this.methodName);
        wsmo.setMethodName(this.getMethodName());
        wsmo.setMethodAlias(this.getMethodAlias());
        wsmo.setReturnValue(this.getReturnValue());
        wsmo.setPath(this.getPath());
        wsmo.setType(this.getType());
        wsmo.setExposeTaskContentType(this.getExposeTaskContentType());
        for (int i = 0; i < this.param.size(); i++) {
            MethodParameter mp = param.get(i);
            // Parameters are re-added under their original keys, which can differ from
            // parameterName. The clone's original default value is taken from the source's original
            // default value.
            wsmo.addMethodParameter(param.getKey(i), mp.isParameterRequired(), mp.getOriginalParameterDefaultValue());
            MethodParameter cloneMP = wsmo.getMethodParameter(param.getKey(i));
            // The constructor used the key as name and alias, so the source's possibly different
            // values are copied over here.
            cloneMP.setParameterName(mp.getParameterName());
            cloneMP.setParameterAlias(mp.getParameterAlias());
            cloneMP.setParameterType(mp.getParameterType());
            cloneMP.setParameterExposed(mp.isParameterExposed());
            cloneMP.setUseParameterDefault(mp.getUseParameterDefault());
            // Set after construction, so the clone keeps both the source's original default and
            // its current default.
            cloneMP.setParameterDefaultValue(mp.getParameterDefaultValue());
        }
        return wsmo;
    }

    /**
     * This method adds a new method parameter.
     * 
     * @param key The key for this parameter.
     * @param required Flag that indicates whether the parameter is required or not.
     * @param defaultValuePresent The default value of the parameter.
     */
    public void addMethodParameter(String key, boolean required, String defaultValuePresent) {
        // The new parameter takes the key as its name and alias, type String, exposed, and with
        // the default not selected.
        param.put(key, new MethodParameter(key, required, defaultValuePresent));
    }

    /**
     * Returns the key of the method parameter at that index
     * @param index
     */
    public String getKey(int index) {
        return param.getKey(index);
    }

    /**
     * This method removes the method parameter that has the specified key.
     * 
     * @param key
     */
    public void deleteMethodParameter(String key) {
        // An unknown key is ignored.
        if (param.containsKey(key)) {
            param.remove(key);
        }
    }

    /**
     * This method returns the Method Parameter object for the specified key.
     * 
     * @param key
     */
    public MethodParameter getMethodParameter(String key) {
        // A null key returns null without looking anything up.
        if (key != null) {
            return param.get(key);
        }
        return null;
    }

    /**
     * @param index
     */
    public MethodParameter getMethodParameter(int index) {
        // An out-of-range index returns null instead of throwing.
        if ((index >= 0) && (index < param.size())) {
            return param.get(index);
        }
        return null;
    }

    public int size() {
        return param.size();
    }

    public String getMethodName() {
        return this.methodName;
    }

    public String getMethodAlias() {
        return this.methodAlias;
    }

    /**
     * Void and markup blank the path and type to "", while RETURN_BLOCK keeps them. For example,
     * path "a/b" survives setReturnValue(RETURN_BLOCK) but not setReturnValue(RETURN_VOID).
     */
    public void setReturnValue(int val) {
        this.returnValue = val;
        if ((this.returnValue == RETURN_VOID) || (this.returnValue == RETURN_MARKUP)) {
            this.setPath("");
            this.setType("");
        }
    }

    public int getReturnValue() {
        return this.returnValue;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        // If it is return markup, we do not need to return a class type.
        if (this.returnValue == RETURN_MARKUP) {
            return null;
        }

        return this.type;
    }
    
    public void setExposeTaskContentType(boolean exposed) {
        this.exposeTaskContentType = exposed;
    }

    public boolean getExposeTaskContentType() {
        return this.exposeTaskContentType;
    }
    

    /**
     * This class will hold the method parameter information.
     */
    public static class MethodParameter {

        private String parameterName;
        private String parameterAlias;
        private String parameterType;
        private boolean exposed;
        /**
         * Read and written through setUseParameterDefault and getUseParameterDefault.
         */
        private boolean defaultValueSelected;
        private boolean required;
        private String defaultValue;
        /**
         * Has no setter, so it keeps the value passed to the constructor while defaultValue
         * changes.
         */
        private String originalDefaultValue;
        
        /**
         * Public, static and not final, so any code can reassign it.
         */
        public static String TASK_CONTENT_TYPE_PARAMETER = "taskContentType";

        /**
         * New parameters default to type String, exposed, with the default not selected; both
         * default fields start from the same value.
         */
        public MethodParameter(String name, boolean required, String defaultValue) {
            this.parameterName = name;
            this.parameterAlias = name;
            this.parameterType = "String";
            this.exposed = true;
            this.required = required;
            this.originalDefaultValue = defaultValue;
            this.defaultValue = defaultValue;
            this.defaultValueSelected = false;
        }

        public void setParameterName(String name) {
            this.parameterName = name;
        }

        public void setParameterAlias(String alias) {
            this.parameterAlias = alias;
        }

        public void setParameterType(String type) {
            this.parameterType = type;
        }

        public void setParameterExposed(boolean exposed) {
            this.exposed = exposed;
        }
        
        public void setUseParameterDefault(boolean useDefault) {
            this.defaultValueSelected = useDefault;
        }

        public String getParameterName() {
            return this.parameterName;
        }

        public String getParameterAlias() {
            return this.parameterAlias;
        }

        public String getParameterType() {
            return this.parameterType;
        }

        public boolean isParameterExposed() {
            return this.exposed;
        }
        
        public boolean getUseParameterDefault() {
            return this.defaultValueSelected;
        }
        
        public void setParameterDefaultValue(String value) {
            this.defaultValue = value;
        }
        
        public String getParameterDefaultValue() {
            return this.defaultValue;
        }
        
        public String getOriginalParameterDefaultValue() {
            return this.originalDefaultValue;
        }
        
        public boolean isParameterRequired() {
            return required;
        }
    }
}
