/*
 * Describes the root aggregatingTaskFactory configuration node, with a tasks child and a factories
 * child, validated against aggregatingTaskFactory.dtd. Each accessor returns its registered child,
 * cast to the class registered for it.
 */
package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class AggregatingTaskFactoryConfig extends AbstractConfigurationElement {

    public static final String NODE_AGGREGATING_TASK_FACTORY = "aggregatingTaskFactory";

    private static final String DTD_FILE = "aggregatingTaskFactory.dtd";

    
    public AggregatingTaskFactoryConfig() {
        setNodeName(NODE_AGGREGATING_TASK_FACTORY);
        
        // These names must match the ones getTasksList and getTaskFactories look up, or the casts
        // there stop matching.
        registerElement("tasks", TasksList.class);
        registerElement("factories", TaskFactoryList.class);
        
        setUseValidation(true);
   }
    
    
    
    //--------------------------------------------------------------------------
    //Task Factory Elements: accessor methods
    //--------------------------------------------------------------------------

    public TasksList getTasksList() {
        return (TasksList) getElement("tasks");
    }

    public TaskFactoryList getTaskFactories() {
        return (TaskFactoryList) getElement("factories");
    }
    
    
    //--------------------------------------------------------------------------
    //ConfigurationElement interface implementation
    //--------------------------------------------------------------------------

    protected String getKeyAttribute() {
        // Null means this node has no key attribute.
        return null;
    }
    

    protected String getDTDFileName() {
        return DTD_FILE;
    }



}
