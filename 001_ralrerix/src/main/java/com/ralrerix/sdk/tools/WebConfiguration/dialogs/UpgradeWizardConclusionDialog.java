/*
 * Shows a read-only message dialog whose text contains a clickable phrase that opens a help page.
 * The resource message has its first "##" replaced by the link text, and
 * WebConfigUtils.setLinkRanges marks that span. Mouse listeners show a hand cursor over the span
 * and open the help URL in a workbench browser when the left button is released there. The font
 * and both cursors are created in createDialogArea and released when the text widget is disposed.
 * The browser is created lazily and reused for later clicks.
 */
package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class UpgradeWizardConclusionDialog extends Dialog
{

    /**
     * Read-only text widget; its dispose listener owns the page font and both cursors, so they
     * live exactly as long as it does.
     */
    private StyledText introMessageTxt;
    
    /**
     * Stays null until the first click on the link, then is reused for every later click on this
     * dialog instance.
     */
    private IWebBrowser browser;
    
    /**
     * Set between a left-button press and the next release; while set, mouseMove keeps the default
     * cursor, so dragging a selection across the link never shows the hand.
     */
    private boolean mouseDown = false;
    private Cursor handCursor;
    private Cursor busyCursor;
    /**
     * After createDialogArea this holds the whole displayed text with the link already
     * substituted, and the link's offsets are computed against it.
     */
    private String messageBeforeLink;
    /**
     * The clickable range is [indexOf(link), indexOf(link) + length). For example, "See ## now"
     * with link "help" becomes "See help now", giving offsets 4 to 7, so offset 8 is outside.
     */
    private String link;
    
    private static final String PAGE_FONT="arial";
    
    public UpgradeWizardConclusionDialog(Shell parentShell)
    {
        super(parentShell);
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6311"));
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
         // The dialog has only an OK button, and it is the default button.
         createButton(parent, IDialogConstants.OK_ID, WebConfigPlugin.getResourceString("mstrWeb.3415"), true);
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        
        handCursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);
        busyCursor = new Cursor(parent.getDisplay(), SWT.CURSOR_WAIT);
        
        messageBeforeLink = WebConfigPlugin.getResourceString("mstrWeb.6312");
        link = WebConfigPlugin.getResourceString("mstrWeb.7478");
        // Only the first "##" is replaced, so any later "##" in the message is shown as is.
        messageBeforeLink = messageBeforeLink.replaceFirst("##", link);
        
        introMessageTxt = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY);
        // Removes the visible caret of the read-only text; mouseUp still reads the caret offset
        // that a click sets.
        introMessageTxt.setCaret(null);
        final Font pageFont = new Font(null, PAGE_FONT, 10, SWT.NORMAL);
        introMessageTxt.setFont(pageFont);
        introMessageTxt.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e)
            {
                pageFont.dispose();
                handCursor.dispose();
                busyCursor.dispose();
            }
        });
        introMessageTxt.setText(messageBeforeLink);
        introMessageTxt.setCursor(null);
        // Matching the parent background makes the text read like a label rather than an input
        // field.
        introMessageTxt.setBackground(parent.getBackground());
        GridData data = new GridData();
        data.horizontalIndent = 15;
        data.verticalIndent = 25;
        data.grabExcessHorizontalSpace = true;
        introMessageTxt.setLayoutData(data);
        // The start offset is taken from the substituted text, so the styled span lines up with
        // the offsets that the mouse listeners test.
        WebConfigUtils.setLinkRanges(introMessageTxt, messageBeforeLink.indexOf(link), link.length());
        addListeners();
        return composite;        
    }
    
    private void addListeners()
    {
    	introMessageTxt.addMouseListener(new MouseAdapter(){
    	
    		public void mouseDown(MouseEvent e)
    		{
    			// Only the left button arms the flag; other buttons are ignored.
    			if(e.button != 1){return;}
    			mouseDown = true;
    		}
    		
    		public void mouseUp(MouseEvent e)
    		{
    			// The flag is cleared before the button check, so releasing any button ends the
    			// drag state.
    			mouseDown = false;
    			if(e.button != 1){return;}
    			StyledText text = (StyledText)e.widget;
    			// Uses the caret position that the click moved to, not the pointer coordinates, to
    			// decide whether the link was hit.
    			int offset = text.getCaretOffset();
    			if(offset >= messageBeforeLink.indexOf(link) && offset < messageBeforeLink.indexOf(link) + link.length())
    			{
    				// The busy cursor shows while openLink runs on the UI thread, and the cursor
    				// is reset to the default afterwards.
    				text.setCursor(busyCursor);
    				openLink();
    				text.setCursor(null);
    			}
    			
    		}
    	
    	});
    	
    	introMessageTxt.addMouseMoveListener(new MouseMoveListener(){
    
    		public void mouseMove(MouseEvent e)
    		{
    			
    			StyledText text = (StyledText)e.widget;
    			if(mouseDown)
    			{
    				text.setCursor(null);
    				return;
    			}
    			int offset = -1;
    			try
    			{
    				// Throws IllegalArgumentException when the point is not over a character; the
    				// empty catch leaves offset at -1.
    				offset = text.getOffsetAtLocation(new Point(e.x, e.y));
    			}catch(IllegalArgumentException ex){};
    			if(offset == -1)
    			{
    				//not over text
    				text.setCursor(null);
    				
    			}else
    			if(offset >= messageBeforeLink.indexOf(link) && offset < messageBeforeLink.indexOf(link) + link.length())
    			{
    				text.setCursor(handCursor);
    			}else
    			{
    				text.setCursor(null);
    			}
    		}
    	});
    }
    
    private void openLink()
    {
    	try
		{
			if(browser == null)
			{
				// Created only once; later clicks open the URL in this same browser.
				browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser("myBrowser"); 
			}
			// The URL comes from a help key; a failed browser creation or a malformed URL is only
			// printed, and the dialog stays open.
			browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.51")));
		
		} catch (PartInitException e)
		{
			e.printStackTrace();
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
    }
}
