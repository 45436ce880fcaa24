package com.ralrerix.sdk.tools.WebConfiguration.dialogs;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigPlugin;
import com.ralrerix.sdk.tools.WebConfiguration.utils.FormGuiToolkit;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MstrHelpAboutDialog extends Dialog {
	Color white;
	
	public MstrHelpAboutDialog(Shell parentShell) {
        super(parentShell);
        // This color is disposed when the dialog closes, so it must stay alive as long as any widget
        // below still uses it.
        white = new Color(null, 255, 255, 255);
    } 
    
    protected void configureShell(Shell newShell) {        
        super.configureShell(newShell);
        newShell.setText(WebConfigPlugin.getResourceString("mstrWeb.6279"));
        // A null image clears the icon on the shell.
        newShell.setImage(null);
    }	

    protected void okPressed() {
    	white.dispose();
        this.close();  
    }    
    
    protected Control createContents(Composite parent) {
    	GridLayout layout = new GridLayout();
    	// The same zero-margin, zero-spacing GridLayout is set on both the shell and the inner
    	// composite, so the content sits flush with the shell edges.
    	layout.makeColumnsEqualWidth = true;
    	layout.marginWidth = 0;
    	layout.marginHeight = 0;
    	layout.horizontalSpacing = 0;
    	layout.verticalSpacing = 0;
    	parent.setBackground(white);
		// Releases the color when the shell content goes away, which also covers closing from the
		// window frame instead of the OK button.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				white.dispose();
			}
		});
		parent.setLayout(layout);
		
		Composite composite = new Composite(parent, SWT.NONE);		
		composite.setLayout(layout);
		composite.setBackground(white);
				
		// An empty label serves only to hold the plugin's "logo" image.
		Label logoLabel = FormGuiToolkit.createLabel(composite, "", 1, 1, 0);
		logoLabel.setImage(WebConfigPlugin.getDefault().getImage("logo"));
		// The settings after the constructor override its style: horizontalAlignment BEGINNING
		// keeps the logo at the left while grabExcessHorizontalSpace lets its cell take the spare
		// width.
		GridData gd = new GridData(769);
		gd.horizontalIndent = 0;
		gd.horizontalAlignment = GridData.BEGINNING; 
		gd.grabExcessHorizontalSpace = true;
		logoLabel.setLayoutData(gd);
		
		// Blank lines before and after the caption give vertical space without extra spacer
		// widgets.
		logoLabel = FormGuiToolkit.createLabel(composite, "\n" + WebConfigPlugin.getResourceString("mstrWeb.6280") + "\n\n", 1, 1, 5);
		logoLabel.setBackground(white);
		logoLabel.setFont(JFaceResources.getDialogFont());
		
                try {
                    // getBundle and getString both throw MissingResourceException, when the bundle
                    // or its "version" key is absent.
                    ResourceBundle resourceBundle = ResourceBundle.getBundle("com.ralrerix.sdk.tools.WebConfiguration.PluginData"); //$NON-NLS-1$
                    logoLabel = FormGuiToolkit.createLabel(composite, resourceBundle.getString("version") + "\n\n", 1, 1, 5);
                } catch (MissingResourceException x) {
                    // Widgets added so far stay in the composite, but the rest of the box,
                    // including the OK button, is never built.
                    return null; 
                }                
                logoLabel.setBackground(white);
		logoLabel.setFont(JFaceResources.getDialogFont());
		
		FormGuiToolkit.createSeparator(composite, 1, 1, 0);
		// Empty labels act as spacers between the sections.
		FormGuiToolkit.createLabel(composite, "", 1, 1, 0);
		
		// The height hint of 100 set below caps the box, so longer text scrolls with the vertical
		// bar.
		Text copyrightText = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		copyrightText.setText(getCopyRightText());
		copyrightText.setBackground(white);
		copyrightText.setFont(JFaceResources.getDialogFont());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 340;
		gd.heightHint = 100;
		gd.horizontalIndent = 5;
		copyrightText.setLayoutData(gd);
		FormGuiToolkit.createLabel(composite, "", 1, 1, 0);
		
		Group warningGroup = FormGuiToolkit.createGroup(composite, "", 1 ,1);
		((GridData)warningGroup.getLayoutData()).widthHint = 370;
		warningGroup.setBackground(white);
		
		// Without V_SCROLL the warning wraps, and the group grows to fit it.
		Text warningText = new Text(warningGroup, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);		
		warningText.setText("" + getWarningText());
		warningText.setBackground(white);
		warningText.setFont(JFaceResources.getDialogFont());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 370;
		gd.horizontalIndent = 5;
		warningText.setLayoutData(gd);
		FormGuiToolkit.createLabel(composite, "", 1, 1, 0);
		
		Text patentText = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);				
		patentText.setText(getPatentText());
		patentText.setBackground(white);
		patentText.setFont(JFaceResources.getDialogFont());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 340;
		gd.heightHint = 100;
		gd.horizontalIndent = 5;
		patentText.setLayoutData(gd);
		FormGuiToolkit.createLabel(composite, "", 1, 1, 0);
		
		Button okButton = new Button(composite, SWT.FLAT);
		okButton.setText(WebConfigPlugin.getResourceString("mstrWeb.1442"));		
		gd = new GridData();
		// The large indent places the button toward the right side of the content.
		gd.horizontalIndent = 320;
		gd.widthHint = 60;
		okButton.setLayoutData(gd);
		// Added by hand because the inherited button bar is never built; it routes to okPressed
		// like the standard OK would.
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okPressed();
			}
		});
					
    	// Returns the shell's content parent itself as the contents control rather than the inner
    	// composite.
    	return parent;
    }
    
    /**
     * Fixed legal text built inline, unlike the labels that come from resources.
     */
    private String getCopyRightText() {
    	String copyright = "All Contents Copyright \u00A9 2012 RalreRix Incorporated. All Rights Reserved." + 
		"\n\nRalreRix, RalreRix 6, RalreRix 7, RalreRix 7i, RalreRix 7i " +
		"Evaluation Edition, RalreRix 7i Olap Services, RalreRix 8, RalreRix 9, " +
		"RalreRix Distribution Services, RalreRix MultiSource Option, RalreRix " +
		"Command Manager, RalreRix Enterprise Manager, RalreRix Object Manager, " +
		"RalreRix Reporting Suite, RalreRix Power User, RalreRix Analyst, RalreRix " +
		"Consumer, RalreRix Email Delivery, RalreRix BI Author, RalreRix BI Modeler, " +
		"RalreRix Evaluation Edition, RalreRix Administrator, RalreRix Agent, " +
		"RalreRix Architect, RalreRix BI Developer Kit, RalreRix Broadcast Server, " +
		"RalreRix Broadcaster, RalreRix Broadcaster Server, RalreRix Business " +
		"Intelligence Platform, RalreRix Consulting, RalreRix CRM Applications, RalreRix " +
		"Customer Analyzer, RalreRix Desktop, RalreRix Desktop Analyst, RalreRix Desktop " +
		"Designer, RalreRix eCRM 7, RalreRix Education, RalreRix eTrainer, RalreRix " +
		"Executive, RalreRix Infocenter, RalreRix Intelligence Server, RalreRix Intelligence " +
		"Server Universal Edition, RalreRix MDX Adapter, RalreRix Narrowcast Server, RalreRix " +
		"Objects, RalreRix OLAP Provider, RalreRix SDK, RalreRix Support, RalreRix " +
		"Telecaster, RalreRix Transactor, RalreRix Web, RalreRix Web Business Analyzer, " +
		"RalreRix World, Application Development and Sophisticated Analysis, Best In Business " +
		"Intelligence, Centralized Application Management, Information Like Water, Intelligence Through " +
		"Every Phone, Intelligence To Every Decision Maker, Intelligent E-Business, Personalized Intelligence " +
		"Portal, Query Tone, Rapid Application Development, RalreRix Intelligent Cubes, The Foundation " +
		"For Intelligent E-Business, The Integrated Business Intelligence Platform Built For The Enterprise, " +
		"The Platform For Intelligent E-Business, The Scalable Business Intelligence Platform Built For The " +
		"Internet, Office Intelligence, RalreRix Office, RalreRix Report Services, RalreRix " +
		"Web MMT, RalreRix Web Services, Pixel Perfect, Pixel-Perfect, RalreRix Mobile, " +
		"RalreRix Integrity Manager and RalreRix Data Mining Services are all registered trademarks " +
		"or trademarks of RalreRix Incorporated." +
		"\n\nAll other company and product names may be trademarks of the respective companies with which they are" +
		" associated.  Specifications subject to change without notice.  RalreRix is not responsible for " +
		"errors or omissions. RalreRix makes no warranties or commitments concerning the availability of " +
		"future products or versions that may be planned or under development."; 
    	
    	return copyright;
    }
    
    /**
     * Fixed text shown inside the bordered group.
     */
    private String getWarningText() {    	
    	String warning = "Warning: This computer program is protected by copyright law and international " +
    	"treaties. Unauthorized reproduction or distribution of this program, or any portion of it, may result" +
    	" in severe civil and criminal penalties, and will be prosecuted to the maximum extent possible under the law.";
    	
    	return warning;
    }    

    /**
     * Fixed text listing patent numbers, shown in the second scrolling box.
     */
    private String getPatentText() {    	
    	String patent = "This product is patented.  One or more of the following patents may apply to the product " +
    	"sold herein: U.S. Patent Nos. 6,154,766, 6,173,310, 6,260,050, 6,263,051, 6,269,393, 6,279,033, " +
    	"6,567,796, 6,587,547, 6,606,596, 6,658,093, 6,658,432, 6,662,195, 6,671,715, 6,691,100, 6,694,316, " +
    	"6,697,808, 6,704,723, 6,741,980, 6,765,997, 6,768,788, 6,772,137, 6,788,768, 6,798,867, 6,801,910, " +
    	"6,820,073, 6,829,334, 6,836,537, 6,850,603, 6,859,798, 6,873,693, 6,885,734, 6,940,953, 6,964,012, " +
    	"6,977,992, 6,996,568, 6,996,569, 7,003,512, 7,010,518, 7,016,480, 7,020,251, 7,039,165, 7,082,422, " +
    	"7,113,993, 7,127,403, 7,174,349, 7,181,417, 7,194,457, 7,197,461, 7,228,303, 7,260,577, 7,266,181, " +
    	"7,272,212, 7,302,639, 7,324,942, 7,330,847, 7,340,040, 7,356,758, 7,356,840, 7,415,438, 7,428,302, " +
    	"7,430,562, 7,440,898, 7,486,780, 7,509,671, 7,516,181, 7,559,048, 7,574,376, 7,617,201, 7,725,811, " +
    	"7,801,967, 7,836,178, 7,861,161, 7,861,253, 7,881,443, 7,925,616, 7,945,584, 7,970,782, 8,005,870, " +
    	"8,051,168, 8,051,369, 8,094,788 and 8,130,918.  Other patent applications are pending.";
    	
    	return patent;
	}
    
    
    
}
