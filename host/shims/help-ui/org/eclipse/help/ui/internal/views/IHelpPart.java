package org.eclipse.help.ui.internal.views;

/** Host shim: a part of the help view, named by the cheat sheet classes. */
public interface IHelpPart
{
}
