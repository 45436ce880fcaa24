/* Part of the analysis-server stand-in (not the vendor's code): the subscription commands of the com.ralrerix.webapi library (contacts, addresses, devices, recipients, events, schedule associations). */
package com.ralrerix.stubs.server;

import static com.ralrerix.stubs.server.StandInState.E_BAD_COMMAND;
import static com.ralrerix.stubs.server.StandInState.E_NOT_FOUND;
import static com.ralrerix.stubs.server.StandInState.children;
import static com.ralrerix.stubs.server.StandInState.escape;
import static com.ralrerix.stubs.server.StandInState.guid;
import static com.ralrerix.stubs.server.StandInState.inner;
import static com.ralrerix.stubs.server.StandInState.intAttr;
import static com.ralrerix.stubs.server.StandInState.ok;
import static com.ralrerix.stubs.server.StandInState.outer;

import com.ralrerix.stubs.server.StandInState.Failure;
import com.ralrerix.stubs.server.StandInState.Project;
import com.ralrerix.stubs.server.StandInState.Reply;
import com.ralrerix.stubs.server.StandInState.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contacts, addresses and devices are kept as the element saved (its name, attributes and
 * content) with an "id" (a held one's replaces it, otherwise a new one) and, for contacts and
 * addresses, the "user_id" of the command. The schedules associated with a project (prj elements)
 * or with an object and delivery type are kept as sent.
 */
class SubscriptionCommands
{
	private final StandInState state;

	private final Map<String, Item> contacts = new LinkedHashMap<String, Item>();

	private final Map<String, Item> addresses = new LinkedHashMap<String, Item>();

	private final Map<String, Item> devices = new LinkedHashMap<String, Item>();

	/** prj elements by project ID. */
	private final Map<String, String> projectSchedules = new LinkedHashMap<String, String>();

	/** Content and non-schedulable flag by object ID and delivery type. */
	private final Map<String, String[]> objectSchedules = new LinkedHashMap<String, String[]>();

	SubscriptionCommands(StandInState state)
	{
		this.state = state;
	}

	/**
	 * @return the answer, null for a command of another family
	 */
	Reply handle(String sid, Element c) throws Failure
	{
		switch (c.getTagName())
		{
		case "get_contacts":
			state.session(sid);
			return ok(contactsXML(c));
		case "get_contact":
			return ok(contactXML(contact(state.session(sid), c.getAttribute("id")), intAttr(c, "fg", 0) == 0));
		case "save_contact":
			state.session(sid);
			if (c.getAttribute("enable_contact").equals("1"))
			{
				// EnableContact names the contact in user_id
				held(contacts, c.getAttribute("user_id"), "contact").attributes.put("enabled", "1");
				return ok();
			}
			Item contact = save(contacts, c, "contact");
			if (!contact.attributes.containsKey("enabled"))
				contact.attributes.put("enabled", "1");
			return ok(contact.id());
		case "remove_contact":
			state.session(sid);
			held(contacts, c.getAttribute("id"), "contact");
			if (c.getAttribute("disable_contact").equals("1"))
				contacts.get(c.getAttribute("id")).attributes.put("enabled", "0");
			else
				contacts.remove(c.getAttribute("id"));
			return ok();
		case "associate_contacts":
			state.session(sid);
			return associateContacts(c);
		case "save_address":
			state.session(sid);
			return saveAddress(c);
		case "get_address":
			state.session(sid);
			return ok(held(addresses, c.getAttribute("id"), "address").xml(""));
		case "save_device":
			state.session(sid);
			return ok(save(devices, c, "device").id());
		case "get_all_devices":
			state.session(sid);
			return ok(list("devices", devices.size(), new ArrayList<Item>(devices.values())));
		case "remove_device":
			state.session(sid);
			devices.remove(held(devices, c.getAttribute("device_id"), "device").id());
			return ok();
		case "add_recipients":
			state.session(sid);
			return addRecipients(c);
		case "check_ncs_cs":
			// the subscription service is this server's own: always available
			state.session(sid);
			return ok();
		case "trigger_event":
			state.session(sid);
			return triggerEvent(c.getAttribute("id"));
		case "get_ds_settings":
			state.session(sid);
			Project project = state.project(c.getAttribute("pgd"));
			return ok("<ds_settings pid=\"" + project.id + "\" n=\"" + escape(project.name) + "\">"
					+ (projectSchedules.containsKey(project.id) ? projectSchedules.get(project.id) : "") + "</ds_settings>");
		case "associate_project_schedules":
			state.session(sid);
			Map<String, String> associated = new LinkedHashMap<String, String>();
			for (Element prj : children(c, "prj"))
				associated.put(state.project(prj.getAttribute("id")).id, outer(prj));
			projectSchedules.putAll(associated);
			return ok();
		case "get_schedule_list_of_project":
			state.session(sid);
			return ok("<prjs>" + String.join("", projectSchedules.values()) + "</prjs>");
		case "associate_schedules_with_report_or_document":
			objectSchedules.put(scheduled(state.session(sid), c), new String[] { inner(c), c.getAttribute("non_schedulable") });
			return ok();
		case "get_schedules_of_report_or_document":
			String[] schedules = objectSchedules.get(scheduled(state.session(sid), c));
			return ok("<schedules did=\"" + escape(c.getAttribute("did")) + "\" dst=\"" + intAttr(c, "dst", 0) + "\""
					+ (schedules == null || schedules[1].isEmpty() ? "" : " non_schedulable=\"" + escape(schedules[1]) + "\"") + ">"
					+ (schedules == null ? "" : schedules[0]) + "</schedules>");
		default:
			return null;
		}
	}

	/**
	 * The contacts matching user_id, enabled, contact_type (above 0) and the delivery type mask
	 * (0: all), bc of them (0: all) from the bb-th.
	 */
	private String contactsXML(Element c)
	{
		List<Item> found = new ArrayList<Item>();
		for (Item contact : contacts.values())
		{
			boolean matches = true;
			for (String filter : new String[] { "user_id", "enabled" })
				matches &= !c.hasAttribute(filter) || c.getAttribute(filter).equals(contact.attributes.get(filter));
			int type = intAttr(c, "contact_type", 0);
			matches &= type <= 0 || String.valueOf(type).equals(contact.attributes.get("contact_type"));
			int mask = intAttr(c, "delivery_type", 0);
			matches &= mask == 0 || (number(contact.attributes.get("delivery_type")) & mask) != 0;
			if (matches)
				found.add(contact);
		}
		int offset = Math.max(intAttr(c, "bb", 0), 0);
		int limit = intAttr(c, "bc", 0);
		int end = limit <= 0 ? found.size() : Math.min(found.size(), offset + limit);
		return list("contacts", found.size(), offset < end ? found.subList(offset, end) : new ArrayList<Item>());
	}

	/**
	 * The contact of this ID, or without one the first of the session's user.
	 */
	private Item contact(Session session, String id) throws Failure
	{
		if (id.length() > 0)
			return held(contacts, id, "contact");
		for (Item contact : contacts.values())
			if (session.user.id.equals(contact.attributes.get("user_id")))
				return contact;
		throw new Failure(E_NOT_FOUND, "No contact of " + session.user.login);
	}

	/**
	 * A contact, with its addresses (those whose contact_id names it) when asked.
	 */
	private String contactXML(Item contact, boolean withAddresses)
	{
		StringBuilder more = new StringBuilder();
		for (Item address : addresses.values())
			if (withAddresses && contact.id().equals(address.attributes.get("contact_id")))
				more.append(address.xml(""));
		return contact.xml(more.toString());
	}

	private Reply associateContacts(Element c) throws Failure
	{
		String user = c.getAttribute("user_id");
		if (!state.users.containsKey(user))
			throw new Failure(E_NOT_FOUND, "No user " + user);
		List<Item> linked = new ArrayList<Item>();
		for (Element named : children(c, "*"))
			if (named.hasAttribute("id"))
				linked.add(held(contacts, named.getAttribute("id"), "contact"));
		for (Item contact : linked)
			contact.attributes.put("user_id", user);
		return ok();
	}

	private Reply saveAddress(Element c) throws Failure
	{
		List<Element> saved = children(c, null);
		if (!saved.isEmpty() && saved.get(0).hasAttribute("contact_id"))
			held(contacts, saved.get(0).getAttribute("contact_id"), "contact");
		return ok(save(addresses, c, "address").id());
	}

	/**
	 * For each element naming a subscription_id, a new subscription: a copy of that one with the
	 * element's other attributes (its contact_id and address_id must be held).
	 */
	private Reply addRecipients(Element c) throws Failure
	{
		List<Map<String, String>> added = new ArrayList<Map<String, String>>();
		for (Element recipient : children(c, "*"))
		{
			if (!recipient.hasAttribute("subscription_id"))
				continue;
			Map<String, String> subscription = state.subscriptions.get(recipient.getAttribute("subscription_id"));
			if (subscription == null)
				throw new Failure(E_NOT_FOUND, "No subscription " + recipient.getAttribute("subscription_id"));
			if (recipient.hasAttribute("contact_id"))
				held(contacts, recipient.getAttribute("contact_id"), "contact");
			if (recipient.hasAttribute("address_id"))
				held(addresses, recipient.getAttribute("address_id"), "address");
			Map<String, String> copy = new LinkedHashMap<String, String>(subscription);
			for (int i = 0; i < recipient.getAttributes().getLength(); i++)
			{
				Node attribute = recipient.getAttributes().item(i);
				if (!attribute.getNodeName().equals("subscription_id"))
					copy.put(attribute.getNodeName(), attribute.getNodeValue());
			}
			copy.put("id", guid());
			added.add(copy);
		}
		if (added.isEmpty())
			throw new Failure(E_BAD_COMMAND, "No recipient names a subscription");
		for (Map<String, String> subscription : added)
			state.subscriptions.put(subscription.get("id"), subscription);
		return ok("<add_recipients cn=\"" + added.size() + "\"/>");
	}

	/**
	 * Runs the subscriptions whose trigger_id is this one: answers how many.
	 */
	private Reply triggerEvent(String trigger) throws Failure
	{
		int triggered = 0;
		for (Map<String, String> subscription : state.subscriptions.values())
			if (trigger.equals(subscription.get("trigger_id")))
				triggered++;
		if (triggered == 0)
			throw new Failure(E_NOT_FOUND, "No subscription is triggered by " + trigger);
		return ok("<trigger_event cn=\"" + triggered + "\"/>");
	}

	/**
	 * The key of the schedules of the object did (held in the session's project, or in the project
	 * mid when given) and delivery type dst.
	 */
	private String scheduled(Session session, Element c) throws Failure
	{
		if (c.hasAttribute("mid"))
			state.project(c.getAttribute("mid"));
		return state.object(session, c.getAttribute("did")).id + ":" + intAttr(c, "dst", 0);
	}

	/**
	 * Keeps the first element of the command's content (with the command's user_id, if any).
	 */
	private Item save(Map<String, Item> held, Element c, String what) throws Failure
	{
		List<Element> saved = children(c, null);
		if (saved.isEmpty())
			throw new Failure(E_BAD_COMMAND, "No " + what + " in the command");
		Item item = new Item();
		item.name = saved.get(0).getTagName();
		for (int i = 0; i < saved.get(0).getAttributes().getLength(); i++)
		{
			Node attribute = saved.get(0).getAttributes().item(i);
			item.attributes.put(attribute.getNodeName(), attribute.getNodeValue());
		}
		if (c.getAttribute("user_id").length() > 0)
		{
			if (!state.users.containsKey(c.getAttribute("user_id")))
				throw new Failure(E_NOT_FOUND, "No user " + c.getAttribute("user_id"));
			item.attributes.put("user_id", c.getAttribute("user_id"));
		}
		if (!held.containsKey(item.id()))
			item.attributes.put("id", guid());
		item.content = inner(saved.get(0));
		held.put(item.id(), item);
		return item;
	}

	private static Item held(Map<String, Item> held, String id, String what) throws Failure
	{
		Item item = held.get(id);
		if (item == null)
			throw new Failure(E_NOT_FOUND, "No " + what + " " + id);
		return item;
	}

	private static int number(String text)
	{
		try
		{
			return text == null ? 0 : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String list(String name, int count, List<Item> items)
	{
		StringBuilder xml = new StringBuilder("<" + name + " cn=\"" + count + "\">");
		for (Item item : items)
			xml.append(item.xml(""));
		return xml.append("</" + name + ">").toString();
	}

	/**
	 * A saved element: its name, attributes and content.
	 */
	private static class Item
	{
		String name;
		final Map<String, String> attributes = new LinkedHashMap<String, String>();
		String content = "";

		String id()
		{
			return attributes.get("id");
		}

		String xml(String more)
		{
			StringBuilder xml = new StringBuilder("<" + name);
			for (Map.Entry<String, String> attribute : attributes.entrySet())
				xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
			return xml.append('>').append(content).append(more).append("</" + name + ">").toString();
		}
	}
}
