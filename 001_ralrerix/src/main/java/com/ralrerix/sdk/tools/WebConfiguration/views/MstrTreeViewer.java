package com.ralrerix.sdk.tools.WebConfiguration.views;

import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * An MstrTreeViewer is a viewer that displays a tree of RalreRix tree 
 * nodes.
 */
public class MstrTreeViewer extends TreeViewer 
{
	/**
	 * Creates a tree viewer on a newly-created tree control under the given 
	 * parent. The tree control is created using the SWT style bits 
	 * (SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL). No content is set.
	 * 
	 * @param parent	the parent control
	 */
	public MstrTreeViewer(Composite parent) 
	{
		super(parent);
	}
	
	/**
	 * Creates a tree viewer on a newly-created tree control under the given 
	 * parent. The tree control is created using the given SWT style bits. No 
	 * content is set.
	 * 
	 * @param parent	the parent control
	 * @param style		the SWT style bits used to create the tree.
	 */
	public MstrTreeViewer(Composite parent, int style) 
	{
		super(parent, style);
	}

	/**
	 * Create a tree viewer on the specified SWT Tree object. No content is set.
	 * 
	 * @param tree 	an SWT Tree object.
	 */
	public MstrTreeViewer(Tree tree) 
	{
		super(tree);
	}

	/**
	 * Inform tree viewer that tree expanded.
	 * After notifying the listeners, the expanded state of the node is set to 
	 * the opposite of the state it had before the event was fired.
	 * 
	 * @param event		The tree expanded event
	 */
	protected void fireTreeExpanded(TreeExpansionEvent event) 
	{
		// The expanded state is read before the listeners run and then set to its opposite, so the
		// node ends up toggled from its state before the event whatever the listeners did. Both
		// read and write go through MainView.getTreeViewer() rather than this viewer.
		Object obj = event.getElement(); 
		boolean state = MainView.getTreeViewer().getExpandedState(obj);
		super.fireTreeExpanded(event);
		MainView.getTreeViewer().setExpandedState(obj, !state);
	}
}
