/*
 * Builds the upgrade wizard's introduction page: a read-only StyledText showing a resource message
 * with one clickable link span, plus help links opened in a workbench browser. createControl
 * assembles the message, styles the link range and installs mouse listeners. The listeners compare
 * character offsets against that span to swap cursors and, on a left-button release inside it,
 * call openLink. performHelp and openLink share one lazily created browser. The page marks itself
 * complete in initialize, so it asks nothing of the user.
 */
package com.ralrerix.sdk.tools.WebConfiguration.upgrade;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;
import com.ralrerix.sdk.tools.WebConfiguration.utils.WebConfigUtils;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

public class UpgradeWizardIntroductionPage extends NewWizardTemplatePage
{

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrerix.sdk.tools.WebConfiguration.wizards.NewWizardTemplatePage
     * #performHelp()
     */
    @Override
    public void performHelp()
    {
        // Launch the help URL into an embedded browser

        try
        {
            // The browser is created on first use and kept in a field shared with openLink, so
            // help and link clicks reuse the same browser instance.
            if (browser == null)
            {
                browser = PlatformUI.getWorkbench().getBrowserSupport()
                        .createBrowser("myBrowser");
            }
            // A URL that cannot be parsed ends in the MalformedURLException handler below, which
            // only prints the trace.
            browser.openURL(new URL(WebConfigPlugin
                    .getHelpURL("WCEHelp.49")));
        }
        catch (PartInitException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    private Composite composite;
    private StyledText introMessageTxt;
    private IWebBrowser browser;
    /**
     * True from a left-button press until any button release; while true, mouseMove keeps the
     * default cursor so dragging does not show the hand.
     */
    private boolean mouseDown = false;
    private Cursor handCursor;
    private Cursor busyCursor;
    /**
     * Holds the full message after link substitution, not just the part before the link; offsets
     * into it define the clickable span.
     */
    private String messageBeforeLink;
    private String link;

    private final static String PAGE_FONT = "arial";

    /**
     * Constructor for UpgradeWizardIntroductionPage.
     * 
     * @param selection
     */
    public UpgradeWizardIntroductionPage(ISelection selection)
    {
        super("wizardPage"); //$NON-NLS-1$
        this.setTitle(WebConfigPlugin
                .getResourceString("mstrWeb.6311")); //$NON-NLS-1$
        this.setDescription(WebConfigPlugin
                .getResourceString("mstrWeb.6808")); //$NON-NLS-1$
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    @Override
    public void createControl(Composite parent)
    {
        this.composite = FormGuiToolkit.createComposite(parent, 1,
                9, SWT.DEFAULT);

        // Both cursors live as long as the text widget and are disposed together with the font in
        // its dispose listener.
        handCursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);
        busyCursor = new Cursor(parent.getDisplay(), SWT.CURSOR_WAIT);

        this.messageBeforeLink = WebConfigPlugin
                .getResourceString("mstrWeb.6829");
        this.link = WebConfigPlugin.getResourceString("mstrWeb.6830");
        // Example: message "See ### for details" with link "help" becomes "See help for details",
        // so indexOf(link) is 4 and the clickable offsets are 4 to 7.
        messageBeforeLink = messageBeforeLink.replaceFirst("###", link);
        // Covers messages using "##"; replacing "###" first keeps "##" from matching its first two
        // characters and leaving a stray "#".
        messageBeforeLink = messageBeforeLink.replaceFirst("##", link);

        this.introMessageTxt = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY);
        // Removing the caret, together with SWT.READ_ONLY, keeps the text from looking editable.
        introMessageTxt.setCaret(null);
        // Created with a null device, so it uses the default display, and it must be disposed
        // explicitly.
        final Font pageFont = new Font(null, PAGE_FONT, 10, SWT.NORMAL);
        introMessageTxt.setFont(pageFont);
        introMessageTxt.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                pageFont.dispose();
                handCursor.dispose();
                busyCursor.dispose();
            }
        });
        introMessageTxt.setText(messageBeforeLink);
        // A null cursor means the widget default; only mouseMove switches to the hand cursor over
        // the link.
        introMessageTxt.setCursor(null);

        /* set the background */
        introMessageTxt.setBackground(parent.getBackground());

        GridData data = new GridData();
        data.horizontalIndent = 15;
        data.verticalIndent = 50;
        data.grabExcessHorizontalSpace = true;
        introMessageTxt.setLayoutData(data);

        // Styles the link with the same start and length that the mouse listeners test, so all
        // three must change together.
        WebConfigUtils.setLinkRanges(introMessageTxt, messageBeforeLink
                .indexOf(link), link.length());

        addListeners();

        this.initialize();
        this.updateStatus(null, 1);
        this.setControl(composite);
    }

    private void addListeners()
    {
        // add a listener to open the link when its text is clicked
        introMessageTxt.addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent e)
            {
                if (e.button != 1)
                {
                    // only react to the left button
                    return;
                }
                mouseDown = true;
            }

            public void mouseUp(MouseEvent e)
            {
                mouseDown = false;
                if (e.button != 1)
                {
                    // only react to the left button
                    return;
                }
                StyledText text = (StyledText) e.widget;
                // The caret offset is taken as the clicked position and tested against the
                // half-open span from start to start plus length.
                int offset = text.getCaretOffset();

                if ((offset >= messageBeforeLink.indexOf(link))
                        && (offset < messageBeforeLink.indexOf(link)
                                + link.length()))
                {
                    // The busy cursor shows while openLink runs on the UI thread, then the default
                    // cursor is restored.
                    text.setCursor(busyCursor);
                    openLink();
                    text.setCursor(null);
                }
            }

        });

        // add a listener to change the cursor icon when on top of the link
        introMessageTxt.addMouseMoveListener(new MouseMoveListener()
        {

            public void mouseMove(MouseEvent e)
            {
                StyledText text = (StyledText) e.widget;
                if (mouseDown)
                {
                    text.setCursor(null);
                    return;
                }

                // Check if we are on top of the link text
                // and if true, then change the cursor
                int offset = -1;
                try
                {
                    offset = text.getOffsetAtLocation(new Point(e.x, e.y));
                }
                catch (IllegalArgumentException ex)
                {
                    // the location is not over any character
                    offset = -1;
                }

                // -1 means no character lies under the pointer, for example past the end of the
                // text.
                if (offset == -1)
                {
                    text.setCursor(null);
                }
                else if ((offset >= messageBeforeLink.indexOf(link))
                        && (offset < messageBeforeLink.indexOf(link)
                                + link.length()))
                {
                    text.setCursor(handCursor);
                }
                else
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
            if (browser == null)
            {
                browser = PlatformUI.getWorkbench().getBrowserSupport()
                        .createBrowser("myBrowser");
            }
            // Uses a different help key than performHelp but the same shared browser.
            browser.openURL(new URL(WebConfigPlugin.getHelpURL("WCEHelp.50")));
        }
        catch (PartInitException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the page and marks it as complete.
     */
    @Override
    public void initialize()
    {
        super.initialize();
        // Setting the page complete right away lets the wizard move on without any input on this
        // page.
        this.setPageComplete(true);
    }

}
