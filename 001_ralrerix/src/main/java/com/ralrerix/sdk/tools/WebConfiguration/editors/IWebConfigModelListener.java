package com.ralrerix.sdk.tools.WebConfiguration.editors;

/**
 * Implementers get changed elements, a property name and the old value. ADDED, REMOVED and CHANGED
 * are constants declared for that property.
 */
public interface IWebConfigModelListener
{
    final static String ADDED = "__added"; //$NON-NLS-1$

    final static String REMOVED = "__removed"; //$NON-NLS-1$

    final static String CHANGED = "__changed"; //$NON-NLS-1$

    /**
     * Notifies about changes of the model.
     * 
     * @param changedElements changed elements
     * @param property name of the notifying property
     * @param oldValue the name of the old value
     */
    public void modelChanged(Object[] changedElements, String property, String oldValue);
}
