package org.eclipse.help.ui.internal.views;

/** Host shim: a page of the help view, named by the cheat sheet classes. */
public interface IHelpPartPage
{
}
