/* Part of the analysis-server stand-in (not the vendor's code): the configuration commands of the com.ralrerix.webapi library beyond server definitions and projects (users, their privileges and licences, logging settings, metadata updates) and the session's privileges. */
package com.ralrerix.stubs.server;

import static com.ralrerix.stubs.server.StandInState.E_NOT_FOUND;
import static com.ralrerix.stubs.server.StandInState.NOT_COMPLIANT;
import static com.ralrerix.stubs.server.StandInState.children;
import static com.ralrerix.stubs.server.StandInState.escape;
import static com.ralrerix.stubs.server.StandInState.intAttr;
import static com.ralrerix.stubs.server.StandInState.ok;

import com.ralrerix.stubs.server.StandInState.Failure;
import com.ralrerix.stubs.server.StandInState.Project;
import com.ralrerix.stubs.server.StandInState.Reply;
import com.ralrerix.stubs.server.StandInState.Session;
import com.ralrerix.stubs.server.StandInState.User;

import java.util.Collection;
import java.util.Collections;

import org.w3c.dom.Element;

/**
 * Configuration commands and the session's privileges. Every user holds every privilege in every
 * project (the masks of the "gup" command: two ints of -1); licence queries answer not compliant.
 */
class ConfigCommands
{
	/**
	 * Runs a configuration command; null for a command of another family.
	 */
	static Reply handle(StandInState state, String sid, Element c) throws Failure
	{
		switch (c.getTagName())
		{
		case "refresh_perfcounters":
		case "refresh_diagnostics":
			state.session(sid);
			return ok();
		case "user_account_management":
			state.session(sid);
			return submitUsers(state, c);
		case "user_full_privileges":
			state.session(sid);
			return ok(userXML(state, user(state, c.getAttribute("user_id")), true));
		case "gusp":
		case "gublt":
			state.session(sid);
			return ok(usersXML(state, c, c.getTagName().equals("gusp")));
		case "gulcs":
			state.session(sid);
			Reply licences = new Reply(NOT_COMPLIANT, null);
			licences.data.add(Integer.valueOf(NOT_COMPLIANT));
			licences.data.add(usersXML(state, c, false));
			return licences;
		case "pcc":
			state.session(sid);
			return new Reply(NOT_COMPLIANT, "<compliance fg=\"" + intAttr(c, "fg", 0) + "\" st=\"not_compliant\"/>");
		case "exec_mdupdate_cmd":
			state.session(sid);
			return updateMetadata(state, c);
		case "guap":
			return privileges(state, state.session(sid), c);
		default:
			return null;
		}
	}

	private static User user(StandInState state, String id) throws Failure
	{
		User user = state.users.get(id);
		if (user == null)
			throw new Failure(E_NOT_FOUND, "No user " + id);
		return user;
	}

	/**
	 * Adds a user for each "user" element without an id (n: login, pwd: password), changes the
	 * login and password of each one with the id of a user held; answers the users added or changed.
	 */
	private static Reply submitUsers(StandInState state, Element c) throws Failure
	{
		StringBuilder xml = new StringBuilder("<users>");
		for (Element delta : children(c, "user"))
		{
			User user;
			if (delta.getAttribute("id").length() == 0)
			{
				user = state.users.get(state.addUser(delta.getAttribute("n"), delta.getAttribute("pwd")));
			}
			else
			{
				user = user(state, delta.getAttribute("id"));
				user.login = delta.hasAttribute("n") ? delta.getAttribute("n") : user.login;
				user.password = delta.hasAttribute("pwd") ? delta.getAttribute("pwd") : user.password;
			}
			xml.append(userXML(state, user, false));
		}
		return ok(xml.append("</users>").toString());
	}

	/**
	 * The users held, with their privileges or with their licence state; audit_scheme and did
	 * are repeated.
	 */
	private static String usersXML(StandInState state, Element c, boolean privileges)
	{
		StringBuilder xml = new StringBuilder("<users audit_scheme=\"" + intAttr(c, "audit_scheme", 0) + "\" did=\"" + escape(c.getAttribute("did"))
				+ "\" cn=\"" + state.users.size() + "\"" + (privileges ? "" : " st=\"not_compliant\"") + ">");
		for (User user : state.users.values())
			xml.append(userXML(state, user, privileges));
		return xml.append("</users>").toString();
	}

	private static String userXML(StandInState state, User user, boolean privileges)
	{
		String xml = "<user id=\"" + user.id + "\" n=\"" + escape(user.login) + "\"";
		return privileges ? xml + ">" + privilegesXML(state.projects.values()) + "</user>" : xml + " st=\"not_compliant\"/>";
	}

	/**
	 * One pris element per project, holding the privilege masks.
	 */
	private static String privilegesXML(Collection<Project> projects)
	{
		StringBuilder xml = new StringBuilder();
		for (Project project : projects)
			xml.append("<pris pgd=\"" + project.id + "\"><pri>-1</pri><pri>-1</pri></pris>");
		return xml.toString();
	}

	/**
	 * The privileges of the session's user in the project pgd, or in every project.
	 */
	private static Reply privileges(StandInState state, Session session, Element c) throws Failure
	{
		Collection<Project> projects = c.getAttribute("pgd").length() > 0 ? Collections.singleton(state.project(c.getAttribute("pgd")))
				: state.projects.values();
		return ok("<privs uid=\"" + session.user.id + "\" n=\"" + escape(session.user.login) + "\">" + privilegesXML(projects) + "</privs>");
	}

	/**
	 * Runs a metadata update command on the metadata of every project held: answers the command,
	 * the log path and the projects.
	 */
	private static Reply updateMetadata(StandInState state, Element c)
	{
		StringBuilder xml = new StringBuilder("<mdupdate cmd=\"");
		for (Element command : children(c, "cmd"))
			xml.append(escape(command.getTextContent().trim()));
		for (Element path : children(c, "log_path"))
			xml.append("\" log_path=\"" + escape(path.getTextContent().trim()));
		xml.append("\" cn=\"" + state.projects.size() + "\">");
		for (Project project : state.projects.values())
			xml.append("<prj id=\"" + project.id + "\" n=\"" + escape(project.name) + "\"/>");
		return ok(xml.append("</mdupdate>").toString());
	}
}
