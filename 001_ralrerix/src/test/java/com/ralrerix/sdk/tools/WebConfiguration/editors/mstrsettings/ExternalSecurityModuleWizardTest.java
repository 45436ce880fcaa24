/*
 * Runs the new security module wizard from the Settings node of a fresh sample application and
 * checks three outcomes: the generated class in the project's src folder, an editor opened on it,
 * and the class name stored as the mstrWeb controller's externalSecurityClass. The wizard is
 * driven from an answer handler queued before run. The handler records each press result and each
 * offered method in one list, so a single assert checks both their order and their values.
 */
package com.ralrerix.sdk.tools.WebConfiguration.editors.mstrsettings;

import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.answer;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.child;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.field;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.press;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.read;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.run;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.text;
import static com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.sdk.tools.WebConfiguration.WebConfigCatalog;
import com.ralrerix.sdk.tools.WebConfiguration.editors.SampleWebApplication;
import com.ralrerix.sdk.tools.WebConfiguration.views.MainView;
import com.ralrerix.sdk.tools.WebConfiguration.views.MstrSettingsTreeObject;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.NewExternalSecurityModuleWizard;
import com.ralrerix.sdk.tools.WebConfiguration.wizards.pages.NewExternalSecurityModuleWizardTypePage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The security module wizard, opened from the Settings node, writes the class into the web
 * application's project, opens it and names it in the controller's externalSecurityClass.
 */
public class ExternalSecurityModuleWizardTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void openSample() throws Exception
	{
		root = SampleWebApplication.open(tmp.newFolder("webapp"));
	}

	@After
	public void closeSample() throws Exception
	{
		SampleWebApplication.close();
	}

	@Test
	public void securityClassIsCreatedAndRegistered() throws Exception
	{
		// The Settings node is found under the root node labelled text("6957"), by its own label
		// text("6375").
		MstrSettingsTreeObject settings = (MstrSettingsTreeObject) child(child(MainView.getViewContentProvider().getRootObject(), text("6957")),
				text("6375"));
		final IProject project = WebConfigCatalog.getCatalog().getProject();
		final List<Object> seen = new ArrayList<Object>();
		// The handler gets the dialog from the shell's data, which JFace sets to the owning
		// Window, and reaches the type page through the wizard of the current page.
		answer(shell -> {
			try
			{
				WizardDialog dialog = (WizardDialog) shell.getData();
				NewExternalSecurityModuleWizard wizard = (NewExternalSecurityModuleWizard) dialog.getCurrentPage().getWizard();
				NewExternalSecurityModuleWizardTypePage typePage = wizard.getNewTypePage();
				// The source folder src and the package com.example.security are set on the page
				// directly rather than typed, so the file is generated at
				// src/com/example/security/SsoSecurity.java.
				IPackageFragmentRoot src = JavaCore.create(project).getPackageFragmentRoot(project.getFolder("src"));
				typePage.setPackageFragmentRoot(src, true);
				typePage.setPackageFragment(src.getPackageFragment("com.example.security"), true);
				// no class name yet: Next is refused
				seen.add(press(shell, IDialogConstants.NEXT_ID));
				typePage.setTypeName("SsoSecurity", true);
				seen.add(press(shell, IDialogConstants.NEXT_ID));
				// the methods of the base class are offered; two are picked
				Table methods = field(wizard.getMethodPage(), "methodTable");
				// Each offered signature is recorded in table order. Only the two whose text names
				// getUserName or isRequestAuthorized are checked; the other two stay unchecked.
				for (TableItem item : methods.getItems())
				{
					seen.add(item.getText());
					item.setChecked(item.getText().contains("getUserName") || item.getText().contains("isRequestAuthorized"));
				}
				press(shell, IDialogConstants.NEXT_ID);
				// Finish is pressed on the page after the method page, and its result is the last
				// value recorded.
				seen.add(press(shell, IDialogConstants.FINISH_ID));
			}
			catch (Exception e)
			{
				// Checked exceptions from the page and reflection calls are rethrown unchecked, so
				// they still fail the test from inside the handler.
				throw new IllegalStateException(e);
			}
		});
		run(settings, MstrSettingsTreeObject.newSecurityModule);

		// The expected order is: Next refused with no type name, Next accepted, the four offered
		// signatures, then Finish accepted.
		assertEquals(Arrays.asList(false, true, "boolean isRequestAuthorized(String, String)", "int handlesAuthenticationRequest(String, int)",
				"String getFailureURL(int)", "String getUserName(String)", true), seen);
		String source = read(root, "src/com/example/security/SsoSecurity.java");
		assertTrue(source, source.contains("public class SsoSecurity extends AbstractExternalSecurity"));
		// Each picked method is generated with the visibility asserted here: protected for
		// getUserName and public for isRequestAuthorized.
		assertTrue(source, source.contains("protected String getUserName(String "));
		assertTrue(source, source.contains("public boolean isRequestAuthorized(String "));
		assertEquals("SsoSecurity.java", PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle());
		assertTrue(read(root, "plugins/DefaultPlugIn/WEB-INF/ralrerix.xml").contains("com.example.security.SsoSecurity"));
		// After the reload the value is read from the rebuilt catalog, which confirms that the
		// file on disk holds it and not only the editor state.
		view().reloadView();
		assertEquals("com.example.security.SsoSecurity", WebConfigCatalog.getCatalog().getXMLReader().getControllerInfoList()
				.getControllerInfo("mstrWeb").getParameterValue("externalSecurityClass"));
	}
}
