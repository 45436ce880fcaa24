/*
 * WebCustomizationHelper.js: the web side of the plug-in's browser editor (WebBrowserEditor), which adds
 * this script to the pages of the web application and answers its calls of theJavaFunction(command, ...)
 * by editing the application's configuration. The page marks what can be customized: body data-page
 * (the page name), data-section (a section of template data-template), data-toolbar / data-menu (a
 * block, its items data-key) and data-style (a bean's style); the controller is the last part of the
 * page's path. The script puts a bar of buttons on each marked part and a panel with the page's
 * commands; a click elsewhere in the page lists the style sheet rules that apply there.
 */
(function ()
{
	var page = document.body.getAttribute('data-page');
	var servlet = location.pathname.substring(location.pathname.lastIndexOf('/') + 1);

	// theJavaFunction(command, arguments...): the command numbers WebBrowserEditor knows
	function call()
	{
		return theJavaFunction.apply(window, arguments);
	}

	function add(parent, tag, text)
	{
		var element = document.createElement(tag);
		element.textContent = text;
		parent.appendChild(element);
		return element;
	}

	function button(parent, label, action)
	{
		var b = add(parent, 'button', label);
		b.onclick = function (event)
		{
			event.stopPropagation();
			action();
		};
		return b;
	}

	function bar(element, title)
	{
		var b = document.createElement('div');
		b.className = 'wceBar';
		b.textContent = title;
		element.insertBefore(b, element.firstChild);
		return b;
	}

	function each(selector, action)
	{
		var list = document.querySelectorAll(selector);
		for (var i = 0; i < list.length; i++)
		{
			action(list[i]);
		}
	}

	// select the page in the plug-in's tree
	call('1', page, servlet);

	// the panel: the page's toolbars, menus, template shortcuts and hidden sections
	var panel = document.createElement('div');
	panel.id = 'wcePanel';
	document.body.appendChild(panel);
	add(panel, 'div', 'Page ' + page + ' (' + servlet + ')');
	var blocks = call('13', page, servlet) || [false, false];
	var commands = add(panel, 'div', '');
	if (blocks[0])
	{
		button(commands, 'Edit toolbars', function () { call('14', page, servlet); });
		button(commands, 'Add toolbar item', function () { call('15', page, servlet); });
	}
	if (blocks[1])
	{
		button(commands, 'Edit menus', function () { call('16', page, servlet); });
		button(commands, 'Add menu item', function () { call('17', page, servlet); });
	}
	if (call('19', page, servlet))
	{
		button(commands, 'Edit HTML toolbars', function () { call('20', page, servlet); });
		button(commands, 'Add HTML toolbar item', function () { call('21', page, servlet); });
	}
	var templates = call('22', page, servlet) || [];
	for (var t = 0; t < templates.length; t++)
	{
		(function (index)
		{
			button(commands, 'Shortcuts of template ' + templates[index], function () { call('23', String(index), page, servlet); });
		})(t);
	}
	var hidden = call('10', page, servlet) || [];
	for (var h = 0; h < hidden.length; h++)
	{
		(function (name)
		{
			button(add(panel, 'div', 'Hidden section ' + name), 'Show', function () { call('9', page, name, servlet); });
		})(hidden[h]);
	}
	var rules = add(panel, 'div', 'Click the page to see its style rules.');
	var newRule = add(panel, 'div', 'New rule: ');
	var newSelector = add(newRule, 'input', '');
	newSelector.placeholder = 'selector';
	var newProperty = add(newRule, 'input', '');
	newProperty.placeholder = 'property';
	button(newRule, 'Add', function () { call('24', page, newSelector.value, newProperty.value, servlet); });

	// sections: edit, hide, show
	each('[data-section]', function (element)
	{
		var name = element.getAttribute('data-section');
		var template = element.getAttribute('data-template');
		var b = bar(element, 'Section ' + name);
		if (call('26', page, template, name, servlet))
		{
			button(b, 'Edit', function () { call('25', page, template, name, servlet); });
		}
		if (call('11', page, name, servlet))
		{
			button(b, 'Show', function () { call('9', page, name, servlet); });
		}
		else
		{
			button(b, 'Hide', function () { call('0', page, name, servlet); });
		}
	});

	// block toolbars and menus: add, reorder; their items: edit, delete
	each('[data-toolbar], [data-menu]', function (element)
	{
		var menu = element.hasAttribute('data-menu');
		var block = element.getAttribute(menu ? 'data-menu' : 'data-toolbar');
		var b = bar(element, (menu ? 'Menu ' : 'Toolbar ') + block);
		button(b, 'Add item', function () { call(menu ? '7' : '4', block, false); });
		if (menu)
		{
			button(b, 'Add sub-menu', function () { call('7', block, true); });
		}
		button(b, 'Reorder', function () { call('18', block, menu); });
		each('[data-' + (menu ? 'menu' : 'toolbar') + '="' + block + '"] [data-key]', function (item)
		{
			var key = item.getAttribute('data-key');
			button(item, 'edit', function () { call(menu ? '6' : '3', block, key); });
			button(item, 'delete', function () { call(menu ? '5' : '2', block, key); });
		});
	});

	// styles of the beans
	each('[data-style]', function (element)
	{
		var name = element.getAttribute('data-style');
		button(bar(element, 'Style ' + name), 'Edit style', function () { call('27', name); });
	});

	// style sheet rules: the rules that apply to the element clicked and the elements around it,
	// each property with a button that edits it; a click on a property shows it in the plug-in's
	// tree ("@css" addresses)
	document.addEventListener('click', function (event)
	{
		if (panel.contains(event.target))
		{
			return;
		}
		rules.textContent = '';
		for (var element = event.target; element; element = element.parentElement)
		{
			for (var s = 0; s < document.styleSheets.length; s++)
			{
				var sheet = document.styleSheets[s];
				if (!sheet.href || /WebCustomizationHelper\.css$/.test(sheet.href))
				{
					continue;
				}
				// the file as the editor expects it: its path, starting with the application's name
				var file = decodeURIComponent(new URL(sheet.href).pathname.substring(1));
				for (var r = 0; r < sheet.cssRules.length; r++)
				{
					var rule = sheet.cssRules[r];
					if (rule.selectorText && element.matches(rule.selectorText))
					{
						showRule(rule, file);
					}
				}
			}
		}
	});

	function showRule(rule, file)
	{
		var selector = rule.selectorText;
		add(rules, 'div', selector + ' (' + file + ')');
		for (var p = 0; p < rule.style.length; p++)
		{
			(function (property)
			{
				var value = selector + '::' + property + '::' + file + '::' + page;
				var line = add(rules, 'div', property + ': ' + rule.style.getPropertyValue(property));
				line.onclick = function () { location.href = '@css' + encodeURIComponent(value); };
				button(line, 'edit', function () { call('8', value, servlet); });
			})(rule.style[p]);
		}
		var other = add(rules, 'div', '');
		var input = add(other, 'input', '');
		input.placeholder = 'property';
		button(other, 'Set', function () { call('8', selector + '::' + input.value + '::' + file + '::' + page, servlet); });
	}
})();
