package com.ralrerix.sdk.tools.WebConfiguration.utils;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Preference field shown as a read-only combo. Each entry is a {name, value} pair: the combo
 * shows the names and the preference store keeps the value. Unlike the JFace class of the same
 * name, the combo itself is reachable through getComboBoxControl.
 */
public class ComboFieldEditor extends FieldEditor
{
	private Combo combo;

	private String value;

	private String[][] entryNamesAndValues;

	public ComboFieldEditor(String name, String labelText, String[][] entryNamesAndValues, Composite parent)
	{
		init(name, labelText);
		this.entryNamesAndValues = entryNamesAndValues;
		createControl(parent);
	}

	protected void adjustForNumColumns(int numColumns)
	{
		if (numColumns > 1)
		{
			((GridData) combo.getLayoutData()).horizontalSpan = numColumns - 1;
		}
	}

	protected void doFillIntoGrid(Composite parent, int numColumns)
	{
		getLabelControl(parent);
		Combo comboControl = getComboBoxControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = Math.max(numColumns - 1, 1);
		gd.horizontalAlignment = GridData.FILL;
		comboControl.setLayoutData(gd);
	}

	protected void doLoad()
	{
		updateComboForValue(getPreferenceStore().getString(getPreferenceName()));
	}

	protected void doLoadDefault()
	{
		updateComboForValue(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	protected void doStore()
	{
		if (value == null)
		{
			getPreferenceStore().setToDefault(getPreferenceName());
			return;
		}
		getPreferenceStore().setValue(getPreferenceName(), value);
	}

	public int getNumberOfControls()
	{
		return 2;
	}

	/**
	 * Returns the combo, creating it in the given parent on the first call.
	 */
	public Combo getComboBoxControl(Composite parent)
	{
		if (combo == null)
		{
			combo = new Combo(parent, SWT.READ_ONLY);
			combo.setFont(parent.getFont());
			for (int i = 0; i < entryNamesAndValues.length; i++)
			{
				combo.add(entryNamesAndValues[i][0], i);
			}
			combo.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					String oldValue = value;
					value = entryNamesAndValues[combo.getSelectionIndex()][1];
					setPresentsDefaultValue(false);
					fireValueChanged(VALUE, oldValue, value);
				}
			});
		}
		return combo;
	}

	private void updateComboForValue(String newValue)
	{
		value = newValue;
		for (int i = 0; i < entryNamesAndValues.length; i++)
		{
			if (entryNamesAndValues[i][1].equals(newValue))
			{
				combo.setText(entryNamesAndValues[i][0]);
				return;
			}
		}
		// A stored value that is not among the entries selects the first entry.
		if (entryNamesAndValues.length > 0)
		{
			value = entryNamesAndValues[0][1];
			combo.setText(entryNamesAndValues[0][0]);
		}
	}

	public void setEnabled(boolean enabled, Composite parent)
	{
		super.setEnabled(enabled, parent);
		getComboBoxControl(parent).setEnabled(enabled);
	}
}
