/*
 * Implements IDSSXMLObjectServer by turning each call into one XML command built with
 * CDSSXMLCommand, sending it for the given session and reading the answer from a CDSSMsg reply.
 * Each command is built in a fixed order: OpenCommand, OpenTag, SessionID, the attributes, then
 * the element is closed and CloseCommand is called before Execute. An element with no content is
 * closed with CloseNodeTag; one with content uses CloseTag, then Node for the caller's XML, then
 * CloseNode with the same name. A negative result code in the reply becomes an MSTRWebAPIException
 * that carries the code and a message taken from the reply or, failing that, from ErrorMsgLib;
 * otherwise most methods call MsgBegin and return the first unpacked string. The class keeps no
 * instance state, and most methods wrap their work in FINE ENTRY and RETURN trace records, writing
 * the RETURN record in finally.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.util.Map;

class CDSSXMLObjectServer
  implements IDSSXMLObjectServer
{
  /**
   * Fully qualified class name, the same text every log call here passes literally as its source
   * class.
   */
  private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLObjectServer";

  /**
   * Sends a cfd command with the folder name, folder ID and description, and returns the first
   * string of the reply. Name and description pass true as Attribute's third argument and the ID
   * passes false; the other free-text and ID attributes in this class follow the same split.
   */
  public String CreateFolder(String sessionID, String folderName, String folderID, String description)
    throws MSTRWebAPIException
  {
    // Stays null if any step throws, so the RETURN record written in finally then logs null.
    String result = null;

    // The level check stops the argument array from being built when FINE tracing is off.
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CreateFolder", "ENTRY", new String[] { sessionID, folderName, folderID, description });
    }

    try
    {
      // Order matters: the command is opened, then the element, then SessionID before any
      // attribute, then CloseNodeTag ends an element that has no children, and CloseCommand must
      // come before Execute.
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("cfd");
      cmd.SessionID(sessionID);
      cmd.Attribute("fdn", folderName, true);
      cmd.Attribute("fdid", folderID, false);
      cmd.Attribute("fdd", description, true);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      // Execute sends the finished command for this session and fills reply; the result code can
      // only be read from reply after this call.
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      // Negative codes mean failure. Zero and positive codes fall through to reading the reply
      // body.
      if (resultCode < 0)
      {
        // MsgBegin moves reading back to the start of the reply so the server's error text can be
        // unpacked.
        reply.MsgBegin();

        String errMsg = null;
        // If the reply holds no error string, UnPackString throws and the message is built from
        // the code by ErrorMsgLib instead, so a missing error text does not hide the original
        // failure behind a second one.
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        // The exception keeps the negative result code beside the message, and it is logged at
        // SEVERE before it is thrown.
        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CreateFolder", "EXCEPTION", ex);
        throw ex;
      }

      // On success the body is read again from the start, and the first packed string is the
      // result.
      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      // Runs on both success and failure, so each traced ENTRY has a matching RETURN; after a
      // failure it logs the result that is still null.
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CreateFolder", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Sends a dobj command that names the object by ID and numeric type. There is no value to read,
   * so success is any result code of zero or above.
   */
  public void DeleteObject(String sessionID, String id, int objectType)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject", "ENTRY", new String[] { sessionID, id, String.valueOf(objectType) });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("dobj");
      cmd.SessionID(sessionID);
      cmd.Attribute("oid", id, false);
      // Numeric values use the int overload of Attribute, which has no boolean argument.
      cmd.Attribute("ot", objectType);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      // Same error path as CreateFolder: the message comes from the reply or, if the reply has
      // none, from ErrorMsgLib, then comes the SEVERE log and the throw.
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject", "EXCEPTION", ex);
        throw ex;
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        // With no value to report, the RETURN record uses the logp form without a parameter.
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteObject", "RETURN");
      }

    }

  }

  /**
   * Delegates with control flags 0 and an empty extendable parameter, so the go command gets no fg
   * attribute and no extendable_parameter child.
   */
  public String FindObject(String sessionID, String objectID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, int numMessages)
    throws MSTRWebAPIException
  {
    return FindObject(sessionID, objectID, objectType, objectFlags, level, browseBegin, browseEnd, 0, "");
  }

  /**
   * Browses from the object named by objectID and returns the server's string. level, browseBegin
   * and browseEnd go out as lv, bb and bc. Optional XML can be passed through as an
   * extendable_parameter child.
   */
  public String FindObject(String sessionID, String objectID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, int controlFlags, String extendableParam)
    throws MSTRWebAPIException
  {
    // Holds the whole reply string of the browse despite its name; it stays null if the call
    // fails.
    String propValue = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      // objectFlags is logged as readable names through EnumValueFormatter with the object-flags
      // enum, while the other ints are logged as plain numbers.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObject", "ENTRY", new String[] { sessionID, objectID, String.valueOf(objectType), EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), String.valueOf(level), String.valueOf(browseBegin), String.valueOf(browseEnd), String.valueOf(controlFlags) });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("go");
      cmd.SessionID(sessionID);
      cmd.Attribute("oid", objectID, false);
      cmd.Attribute("ot", objectType);
      cmd.Attribute("os", objectFlags);
      // fg is sent only for non-zero control flags, so the default of 0 leaves the attribute out
      // entirely instead of sending fg=0.
      if (controlFlags != 0)
        cmd.Attribute("fg", controlFlags);
      cmd.Attribute("lv", level);
      cmd.Attribute("bb", browseBegin);
      cmd.Attribute("bc", browseEnd);
      // CloseTag, not CloseNodeTag, keeps the go element open for an optional child; the
      // CloseNode("go") below ends it in both branches.
      cmd.CloseTag();

      // StringUtils.isNotEmpty skips both null and empty input, so calls through the shorter
      // overloads never add the child element.
      if (StringUtils.isNotEmpty(extendableParam)) {
        cmd.OpenTag("extendable_parameter");
        // The child's start tag is closed first and the caller's XML is then inserted with Node as
        // its content, so extendableParam has to be well-formed XML that fits inside that element.
        cmd.CloseTag();
        cmd.Node(extendableParam);
        cmd.CloseNode("extendable_parameter");
      }
      cmd.CloseNode("go");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObject", "EXCEPTION", ex);
        throw ex;
      }

      // Reached only for result codes of zero or above.
      reply.MsgBegin();

      propValue = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObject", "RETURN", propValue);
      }

    }

    return propValue;
  }

  /**
   * The extra 0 is an eighth int argument, so this call resolves to the eight-int overload above,
   * which then calls the full form with controlFlags 0 and an empty extendable parameter; one call
   * here passes through two delegations.
   */
  public String FindObject(String sessionID, String objectID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd)
    throws MSTRWebAPIException
  {
    return FindObject(sessionID, objectID, objectType, objectFlags, level, browseBegin, browseEnd, 0);
  }

  /**
   * Same as the full FindObjectByPath with control flags 0.
   */
  public String FindObjectByPath(String sessionID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, String objectPath)
    throws MSTRWebAPIException
  {
    return FindObjectByPath(sessionID, objectType, objectFlags, level, browseBegin, browseEnd, objectPath, 0);
  }

  /**
   * Locates the object by path instead of by ID and returns the reply's first string, with the
   * same error handling as FindObject.
   */
  public String FindObjectByPath(String sessionID, int objectType, int objectFlags, int level, int browseBegin, int browseEnd, String objectPath, int controlFlags)
    throws MSTRWebAPIException
  {
    String propValue = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObjectByPath", "ENTRY", new String[] { sessionID, String.valueOf(objectType), EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), String.valueOf(level), String.valueOf(browseBegin), String.valueOf(browseEnd), objectPath, String.valueOf(controlFlags) });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gobp");
      cmd.SessionID(sessionID);
      // The path is free text and passes true like the other names. Unlike fg in FindObject, gobpf
      // is always sent, even when it is 0.
      cmd.Attribute("objp", objectPath, true);
      cmd.Attribute("ot", objectType);
      cmd.Attribute("os", objectFlags);
      cmd.Attribute("lv", level);
      cmd.Attribute("bb", browseBegin);
      cmd.Attribute("bc", browseEnd);
      cmd.Attribute("gobpf", controlFlags);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObjectByPath", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      propValue = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "FindObjectByPath", "RETURN", propValue);
      }

    }

    return propValue;
  }

  /**
   * Requests an ID for a numeric folder type. The type goes out under fdn, the attribute name
   * CreateFolder uses for a folder name.
   */
  public String GetFolderID(String sessionID, int folderType)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFolderID", "ENTRY", new String[] { sessionID, String.valueOf(folderType) });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gfid");
      cmd.SessionID(sessionID);
      // Sent with the int overload, so the value is written as a number.
      cmd.Attribute("fdn", folderType);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        // Every negative code is thrown, but the two codes listed here skip the SEVERE log entry
        // and any other code is logged as usual.
        switch (resultCode)
        {
        case -2147209051:
        case -2147008845:
          break;
        default:
          Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFolderID", "EXCEPTION", ex);
        }

        // Reached after the switch in every case, so the switch only decides whether the failure
        // is logged.
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFolderID", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Sends the caller's object XML as the content of a gopr element, with the property flags in fg,
   * and returns the reply string.
   */
  public String GetProperties(String sessionID, String objectXML, int objectFlags)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      // Flags are formatted with the property-flags enum here, not the object-flags enum the
      // browse methods use.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetProperties", "ENTRY", new String[] { sessionID, objectXML, EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLPropertyFlags") });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gopr");
      cmd.SessionID(sessionID);
      cmd.Attribute("fg", objectFlags);
      // CloseTag leaves gopr open so objectXML becomes its content; CloseNode then ends it, and
      // the name passed there has to match the OpenTag name.
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("gopr");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetProperties", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetProperties", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Sends a gfps element that carries only the session and returns the reply's first string.
   */
  public String GetFlexProperties(String sessionID)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFlexProperties", "ENTRY", new String[] { sessionID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gfps");
      cmd.SessionID(sessionID);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFlexProperties", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFlexProperties", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Browses from the root by calling FindObject with an empty object ID and the fixed type 8. Its
   * own ENTRY and RETURN records wrap those of FindObject, so one call writes two nested traces.
   */
  public String getRoot(String sessionID, int objectFlags, int level, int browseBegin, int browseEnd)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getRoot", "ENTRY", new String[] { sessionID, EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), String.valueOf(level), String.valueOf(browseBegin), String.valueOf(browseEnd) });
    }

    try
    {
      // The seven-argument FindObject ends in the full overload with controlFlags 0, so the root
      // request never carries fg or an extendable_parameter child.
      result = FindObject(sessionID, "", 8, objectFlags, level, browseBegin, browseEnd);
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "getRoot", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Defaults bftr to false, which leaves the bftr attribute out.
   */
  public String GetSearchResults(String sessionID, String searchID, int objectFlags, int browseBegin, int browseEnd, StringWrapper searchQuestionXML, IntWrapper resultCode)
    throws MSTRWebAPIException
  {
    return GetSearchResults(sessionID, searchID, objectFlags, false, browseBegin, browseEnd, searchQuestionXML, resultCode);
  }

  /**
   * Passes -1 as the quick-search option, a value the full overload does not send.
   */
  public String GetSearchResults(String sessionID, String searchID, int objectFlags, boolean bftr, int browseBegin, int browseEnd, StringWrapper searchQuestionXML, IntWrapper resultCode)
    throws MSTRWebAPIException
  {
    return GetSearchResults(sessionID, searchID, objectFlags, bftr, browseBegin, browseEnd, searchQuestionXML, resultCode, -1);
  }

  /**
   * Fetches the results of an earlier search by its ID and also returns data through two wrappers:
   * resultCode gets the server's non-negative code and searchQuestionXML gets the question XML
   * sent with the results.
   */
  public String GetSearchResults(String sessionID, String searchID, int objectFlags, boolean bftr, int browseBegin, int browseEnd, StringWrapper searchQuestionXML, IntWrapper resultCode, int quickSearchOption)
    throws MSTRWebAPIException
  {
    // Starts as the empty string, not null, so a positive result code returns "".
    String propValue = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      // The two wrapper slots are logged as null placeholders because their values are only known
      // after the call.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults", "ENTRY", new String[] { sessionID, searchID, EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), String.valueOf(browseBegin), String.valueOf(browseEnd), null, null });
    }

    try
    {
      // Both wrappers are checked before any command is built, so a null wrapper fails at once and
      // nothing is sent to the server.
      if ((resultCode == null) || (searchQuestionXML == null)) {
        MSTRWebAPIException ex = new MSTRWebAPIException("Null wrapper object passed to GetSearchResults function.");
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults", "EXCEPTION", ex);
        throw ex;
      }

      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gsr");
      cmd.SessionID(sessionID);
      cmd.Attribute("mid", searchID, false);
      cmd.Attribute("fg", objectFlags);
      cmd.Attribute("bb", browseBegin);
      cmd.Attribute("bc", browseEnd);
      // Only option values of 0 or more are sent. For example, 2 sends qsr=2, while the default -1
      // sends nothing.
      if (quickSearchOption > -1)
        cmd.Attribute("qsr", quickSearchOption);
      // bftr goes out as the number 1 when set and is left out otherwise; it is never sent as 0.
      if (bftr)
        cmd.Attribute("bftr", 1);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int code = reply.getResultCode();
      if (code < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(code);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, code);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults", "EXCEPTION", ex);
        throw ex;
      }

      // Set only after the negative-code check, so after a failure the wrapper keeps whatever
      // value it held before.
      resultCode.setInt(code);
      // Cleared first so that a positive code, which skips unpacking, leaves an empty question XML
      // and not a stale one.
      searchQuestionXML.setString("");

      // Only code 0 has a body to read. Any positive code returns the empty propValue and puts the
      // code in resultCode.
      if (code == 0)
      {
        reply.MsgBegin();
        propValue = reply.UnPackString();
        try
        {
          // The reply is read in order: the first string is the results and the second is the
          // question XML.
          searchQuestionXML.setString(reply.UnPackString());
        }
        catch (MSTRWebAPIException mstrEx)
        {
          // When the second string is missing, the question XML falls back to the results string
          // and a WARNING is logged instead of failing the call.
          searchQuestionXML.setString(propValue);
          Log.logger.logp(Level.WARNING, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults", "Search Question XML not found.  Earlier version of server assumed.");
        }

      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        // The wrapper objects themselves are logged, so what appears depends on their toString.
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchResults", "RETURN", new Object[] { searchQuestionXML, resultCode, propValue });
      }

    }

    return propValue;
  }

  /**
   * Sends a pgs command. mid is added only for a non-null, non-empty ID, so null or "" sends an
   * element that carries just the session.
   */
  public void PurgeSearch(String sessionID, String searchID)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PurgeSearch", "ENTRY", new String[] { sessionID, searchID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("pgs");
      cmd.SessionID(sessionID);

      if ((searchID != null) && (searchID.length() > 0)) {
        cmd.Attribute("mid", searchID, false);
      }
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PurgeSearch", "EXCEPTION", ex);
        throw ex;
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PurgeSearch", "RETURN");
    }
  }

  /**
   * Sends object XML inside a gli element with a browse window and property flags, and returns the
   * reply string.
   */
  public String GetLinkItems(String sessionID, String objectXML, int browseBegin, int browseEnd, int objectFlags)
    throws MSTRWebAPIException
  {
    String propValue = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      // Flags are shown through the property-flags enum, as in GetProperties.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", "ENTRY", new String[] { sessionID, objectXML, String.valueOf(browseBegin), String.valueOf(browseEnd), EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLPropertyFlags") });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();

      cmd.OpenCommand();
      cmd.OpenTag("gli");
      cmd.SessionID(sessionID);
      cmd.Attribute("bb", browseBegin);
      cmd.Attribute("bc", browseEnd);
      cmd.Attribute("fg", objectFlags);
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("gli");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();
      propValue = reply.UnPackString();
    }
    catch (MSTRWebAPIException mex) {
      Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", mex);
      throw mex;
    }
    catch (RuntimeException ex)
    {
      // Runtime failures from building, sending or reading the command get the same throwing
      // record before they are rethrown.
      Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", ex);
      throw ex;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetLinkItems", "RETURN", propValue);
      }
    }

    return propValue;
  }

  /**
   * Sends object XML as the content of an sli element; nothing is read on success.
   */
  public void SetLinkItems(String sessionID, String objectXML)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", "ENTRY", new String[] { sessionID, objectXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("sli");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("sli");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", "EXCEPTION", ex);
        throw ex;
      }
    }
    catch (RuntimeException ex) {
      // Only runtime exceptions are passed to throwing here, so a server error leaves through the
      // SEVERE log alone, unlike in GetLinkItems.
      Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", ex);
      throw ex;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetLinkItems", "RETURN");
    }
  }

  /**
   * Same shape and logging as SetLinkItems, but with the dli element.
   */
  public void DeleteLinkItems(String sessionID, String objectXML)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems", "ENTRY", new String[] { sessionID, objectXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("dli");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("dli");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems", "EXCEPTION", ex);
        throw ex;
      }
    }
    catch (RuntimeException ex) {
      Log.logger.throwing("com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems", ex);
      throw ex;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "DeleteLinkItems", "RETURN");
    }
  }

  /**
   * Uses quick search with field -1 and fields "name". Because the field is -1, qsr and fields are
   * both left out, so the command carries only searchXML.
   */
  public String Search(String sessionID, String searchXML)
    throws MSTRWebAPIException
  {
    return Search(sessionID, searchXML, true, -1, "name");
  }

  /**
   * Defaults formatOptions to 1, a value the full overload does not send.
   */
  public String Search(String sessionID, String searchXML, boolean quickSearch, int fieldName, String fields)
    throws MSTRWebAPIException
  {
    return Search(sessionID, searchXML, quickSearch, fieldName, fields, 1);
  }

  /**
   * Starts a search from searchXML and returns the reply's message ID as the search ID instead of
   * unpacking a string. GetSearchResults and PurgeSearch take a searchID that they send as mid.
   */
  public String Search(String sessionID, String searchXML, boolean quickSearch, int fieldName, String fields, int formatOptions)
    throws MSTRWebAPIException
  {
    String searchID = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      // Only the session and the search XML are traced; the quick-search and format arguments are
      // not logged.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "Search", "ENTRY", new String[] { sessionID, searchXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("srch");
      cmd.SessionID(sessionID);
      // qsr and fields are sent together, and only when quick search is on and the field number is
      // not -1. quickSearch true with -1, or false with any field, sends neither.
      if ((quickSearch) && (fieldName != -1)) {
        cmd.Attribute("qsr", fieldName);
        cmd.Attribute("fields", fields, false);
      }
      // Values of 1 or less are not sent. For example, formatOptions 1 adds nothing and 3 adds
      // fo=3.
      if (formatOptions > 1) {
        cmd.Attribute("fo", formatOptions);
      }
      cmd.CloseTag();
      // searchXML becomes the element's content, so it has to be well-formed XML.
      cmd.Node(searchXML);
      cmd.CloseNode("srch");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "Search", "EXCEPTION", ex);
        throw ex;
      }

      // The result comes from the reply's message ID, so no MsgBegin or unpack happens on this
      // path.
      searchID = reply.getMessageID();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "Search", "RETURN", searchID);
      }

    }

    return searchID;
  }

  /**
   * Counterpart of GetProperties using sopr. The property flags go in fg and no result is read.
   */
  public void SetProperties(String sessionID, String objectXML, int objectFlags)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetProperties", "ENTRY", new String[] { sessionID, objectXML, EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLPropertyFlags") });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("sopr");
      cmd.SessionID(sessionID);
      cmd.Attribute("fg", objectFlags);
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("sopr");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetProperties", "EXCEPTION", ex);
        throw ex;
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SetProperties", "RETURN");
    }
  }

  /**
   * Sends copy_object with the source ID, type, flags, new name and target folder, and returns the
   * reply's string.
   */
  public String CopyObject(String sessionID, String id, int objectType, int objectFlags, String name, String folderID)
    throws MSTRWebAPIException
  {
    // Starts as "", so the RETURN record after a failure shows an empty string and not null.
    String result = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CopyObject", "ENTRY", new String[] { sessionID, id, String.valueOf(objectType), EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), name, folderID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("copy_object");
      cmd.SessionID(sessionID);

      cmd.Attribute("oid", id, false);
      // Type and flags are turned into strings and sent through the String overload with false;
      // the browse methods send such numbers with the int overload.
      cmd.Attribute("ot", String.valueOf(objectType), false);
      cmd.Attribute("fg", String.valueOf(objectFlags), false);
      cmd.Attribute("n", name, true);
      cmd.Attribute("fdid", folderID, false);

      // No content is written. CloseTag followed straight by CloseNode gives an element with an
      // explicit end tag instead of the form CloseNodeTag writes.
      cmd.CloseTag();
      cmd.CloseNode("copy_object");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CopyObject", "EXCEPTION", ex);
        throw ex;
      }

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "CopyObject", "RETURN", result);
    }
    return result;
  }

  /**
   * Sends objectXML as the content of save_object for the given ID and type, with options in fg.
   * No reply value is read.
   */
  public void SaveObject(String sessionID, String id, int objectType, String objectXML, int options)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      // options is logged as object-flag names through EnumValueFormatter.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveObject", "ENTRY", new String[] { sessionID, id, String.valueOf(objectType), objectXML, EnumValueFormatter.getString(options, "com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("save_object");
      cmd.SessionID(sessionID);

      cmd.Attribute("oid", id, false);
      cmd.Attribute("ot", String.valueOf(objectType), false);
      cmd.Attribute("fg", String.valueOf(options), false);
      cmd.CloseTag();
      // objectXML is inserted as the element's content, so it has to be well-formed XML.
      cmd.Node(objectXML);
      cmd.CloseNode("save_object");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveObject", "EXCEPTION", ex);
        throw ex;
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveObject", "RETURN");
    }
  }

  /**
   * Sends a ppgacl element with the ID in did and the flags in fg, and returns the reply string.
   * The element has no content.
   */
  public String PropagateToChildren(String sessionID, String ID, int objectFlags)
    throws MSTRWebAPIException
  {
    // Starts as "", so a failed call traces an empty string.
    String result = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PropagateToChildren", "ENTRY", new String[] { sessionID, ID, EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("ppgacl");
      cmd.SessionID(sessionID);

      // The ID goes out as did, the same attribute name GetRootExpression and
      // GetTransactionReportXML use.
      cmd.Attribute("did", ID, false);
      cmd.Attribute("fg", objectFlags);

      cmd.CloseTag();
      cmd.CloseNode("ppgacl");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PropagateToChildren", "EXCEPTION", ex);
        throw ex;
      }

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "PropagateToChildren", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Like SaveObject but gives a name and target folder instead of an ID, and returns the reply
   * string.
   */
  public String SaveAsObject(String sessionID, String name, int objectType, String folderID, String objectXML, int options)
    throws MSTRWebAPIException
  {
    String result = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveAsObject", "ENTRY", new String[] { sessionID, name, String.valueOf(objectType), folderID, objectXML, EnumValueFormatter.getString(options, "com.ralrerix.webapi.EnumDSSXMLObjectFlags") });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("saveas_object");
      cmd.SessionID(sessionID);

      // The free-text name passes true; the type, folder ID and options pass false.
      cmd.Attribute("n", name, true);
      cmd.Attribute("ot", String.valueOf(objectType), false);
      cmd.Attribute("fdid", folderID, false);
      cmd.Attribute("fg", String.valueOf(options), false);

      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("saveas_object");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveAsObject", "EXCEPTION", ex);
        throw ex;
      }

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "SaveAsObject", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Sends the same attributes as CopyObject, in the same order, under move_object and returns the
   * reply string.
   */
  public String MoveObject(String sessionID, String id, int objectType, int objectFlags, String name, String folderID)
    throws MSTRWebAPIException
  {
    String result = "";

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "MoveObject", "ENTRY", new String[] { sessionID, id, String.valueOf(objectType), EnumValueFormatter.getString(objectFlags, "com.ralrerix.webapi.EnumDSSXMLObjectFlags"), name, folderID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("move_object");
      cmd.SessionID(sessionID);

      cmd.Attribute("oid", id, false);
      cmd.Attribute("ot", String.valueOf(objectType), false);
      cmd.Attribute("fg", String.valueOf(objectFlags), false);
      cmd.Attribute("n", name, true);
      cmd.Attribute("fdid", folderID, false);

      cmd.CloseTag();
      cmd.CloseNode("move_object");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "MoveObject", "EXCEPTION", ex);
        throw ex;
      }

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "MoveObject", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Sends gsdid with only the session and returns the reply's first string.
   */
  public String GetServerDefID(String sessionID)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDefID", "ENTRY", new String[] { sessionID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gsdid");
      cmd.SessionID(sessionID);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDefID", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetServerDefID", "RETURN", result);
      }

    }

    return result;
  }

  /**
   * Sends arts with only the session. Success is any non-negative code, and nothing is read.
   */
  public void ApplyRuntimeSettings(String sessionID)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ApplyRuntimeSettings", "ENTRY", new String[] { sessionID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("arts");
      cmd.SessionID(sessionID);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ApplyRuntimeSettings", "EXCEPTION", ex);
        throw ex;
      }
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ApplyRuntimeSettings", "RETURN");
    }
  }

  /**
   * Sends a project ID in pgd and the link type in slnk, and returns the reply's first string.
   * Both attributes are always present.
   */
  public String GetSystemLinkID(String sessionID, String projectID, int linkType)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID", "ENTRY", new String[] { sessionID, projectID, String.valueOf(linkType) });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gslid");
      cmd.SessionID(sessionID);
      cmd.Attribute("pgd", projectID, false);
      cmd.Attribute("slnk", linkType);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID", "RETURN", result);
        // Sits inside the FINE block, so it runs only when FINE is loggable as well. The
        // RuntimeException is created, not thrown, and its stack trace in the FINEST record shows
        // which code called this method.
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemLinkID", "EXCEPTION", new RuntimeException());
        }
      }
    }

    return result;
  }

  /**
   * Sends questionXML as the content of manipulate_user_answers and returns the reply string. Its
   * trace also records a caller stack at FINEST.
   */
  public String ManipulateUserAnswer(String sessionID, String questionXML)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer", "ENTRY", new String[] { sessionID, questionXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("manipulate_user_answers");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(questionXML);
      cmd.CloseNode("manipulate_user_answers");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer", "RETURN", result);
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, "com.ralrerix.webapi.CDSSXMLObjectServer", "ManipulateUserAnswer", "EXCEPTION", new RuntimeException());
        }
      }
    }

    return result;
  }

  /**
   * Sends the function type under fg and returns the reply string.
   */
  public String GetSystemFunctions(String sessionID, int functionType)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemFunctions", "ENTRY", new String[] { sessionID, String.valueOf(functionType) });
    }

    // Declared after the ENTRY trace, unlike most methods; it is still null in the RETURN record
    // if a failure is thrown.
    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gsfns");
      cmd.SessionID(sessionID);
      // functionType is turned into a string first and sent with false instead of through the int
      // overload.
      cmd.Attribute("fg", String.valueOf(functionType), false);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemFunctions", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      // If unpacking throws after a successful code, the result becomes "" and no exception
      // reaches the caller.
      try
      {
        result = reply.UnPackString();
      }
      catch (MSTRWebAPIException em)
      {
        result = "";
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSystemFunctions", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends objectXML inside objlk and returns the reply string. Like GetSystemLinkID, it logs a
   * caller stack at FINEST.
   */
  public String ObjectLock(String sessionID, String objectXML)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock", "ENTRY", new String[] { sessionID, objectXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("objlk");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("objlk");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock", "RETURN", result);
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, "com.ralrerix.webapi.CDSSXMLObjectServer", "ObjectLock", "EXCEPTION", new RuntimeException());
        }
      }

    }

    return result;
  }

  /**
   * Sends manipulatorXML inside an ism element and returns the reply as a string.
   */
  public String InvokeSourceManipulator(String sessionID, String manipulatorXML)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "InvokeSourceManipulator", "ENTRY", new String[] { sessionID, manipulatorXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("ism");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(manipulatorXML);
      cmd.CloseNode("ism");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "InvokeSourceManipulator", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();
      result = reply.UnPackString();
    }
    finally
    {
      // The RETURN record leaves out the result string.
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "InvokeSourceManipulator", "RETURN");
    }
    return result;
  }

  /**
   * Sends the same ism command as InvokeSourceManipulator but reads the reply as binary data.
   */
  public byte[] GetSourceManipulatorDelta(String sessionID, String manipulatorXML)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSourceManipulatorDelta", "ENTRY", new String[] { sessionID, manipulatorXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("ism");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(manipulatorXML);
      cmd.CloseNode("ism");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSourceManipulatorDelta", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      byte[] result = null;
      // With no data after MsgBegin, null is returned without calling UnPackBinary, so callers
      // have to handle a null array.
      if (reply.isThereData()) {
        // A new IntWrapper is passed in and its value is dropped after the call.
        result = reply.UnPackBinary(new IntWrapper());
      }
      // Returning inside try still runs the finally block, so the RETURN record is written before
      // the value reaches the caller.
      return result;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSourceManipulatorDelta", "RETURN");
    }
  }

  /**
   * Sends objectXML inside FilterExp and returns the reply string.
   */
  public String GetFilterExpression(String sessionID, String objectXML)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFilterExpression", "ENTRY", new String[] { sessionID, objectXML });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("FilterExp");
      cmd.SessionID(sessionID);
      cmd.CloseTag();
      cmd.Node(objectXML);
      cmd.CloseNode("FilterExp");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFilterExpression", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetFilterExpression", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends dssID as did on get_root_exp and returns the reply string.
   */
  public String GetRootExpression(String sessionID, String dssID)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetRootExpression", "ENTRY", new String[] { sessionID, dssID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("get_root_exp");
      cmd.SessionID(sessionID);
      cmd.Attribute("did", dssID, false);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetRootExpression", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetRootExpression", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends the ID as dmid on gdmatlk and returns the reply string.
   */
  public String GetDimensionAttributeLock(String sessionID, String dimensionAttributeID)
    throws MSTRWebAPIException
  {
    String result = null;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDimensionAttributeLock", "ENTRY", new String[] { sessionID, dimensionAttributeID });
    }

    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gdmatlk");
      cmd.SessionID(sessionID);
      cmd.Attribute("dmid", dimensionAttributeID, false);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDimensionAttributeLock", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetDimensionAttributeLock", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends gdsns with only the session. As in GetSystemFunctions, a success reply whose body cannot
   * be unpacked gives "".
   */
  public String GetConfiguredDSNs(String sessionID)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetConfiguredDSNs", "ENTRY", new String[] { sessionID });
    }

    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gdsns");
      cmd.SessionID(sessionID);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetConfiguredDSNs", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      // Unpack failures after a good code are absorbed here, while negative codes were already
      // thrown above.
      try
      {
        result = reply.UnPackString();
      }
      catch (MSTRWebAPIException em)
      {
        result = "";
      }

    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetConfiguredDSNs", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends dssID as did on grpttmaps and returns the reply string. Only the session is traced on
   * entry.
   */
  public String GetTransactionReportXML(String sessionID, String dssID)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetTransactionReportXML", "ENTRY", new String[] { sessionID });
    }

    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("grpttmaps");
      cmd.SessionID(sessionID);
      cmd.Attribute("did", dssID, false);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetTransactionReportXML", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetTransactionReportXML", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Builds a pm command from three XML fragments plus optional object and folder IDs, and returns
   * the reply string.
   */
  @Override
  public String ParseMetric(String sessionID, String objectID, String parsingNode, String dsresulttxt, String securityTxt, int accumulated, int fullAOE, String folderID)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ParseMetric", "ENTRY", new String[] { sessionID });
    }

    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("pm");
      cmd.SessionID(sessionID);
      // oid and fdid are each added only when non-empty; ac and fg are always sent.
      if (StringUtils.isNotEmpty(objectID)) {
        cmd.Attribute("oid", objectID, false);
      }
      cmd.Attribute("ac", accumulated);
      cmd.Attribute("fg", fullAOE);
      if (StringUtils.isNotEmpty(folderID)) {
        cmd.Attribute("fdid", folderID, false);
      }
      cmd.CloseTag();
      // The fragments go in this order: security, parsing node, then result text. Reordering these
      // lines changes the child order the server receives.
      cmd.Node(securityTxt);
      cmd.Node(parsingNode);
      cmd.Node(dsresulttxt);
      cmd.CloseNode("pm");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ParseMetric", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ParseMetric", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends the key as free text, the count in bc and the locale in lcl, and returns the reply
   * string.
   */
  @Override
  public String GetSearchSuggestions(String sessionID, String key, int browseCount, int locale)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchSuggestions", "ENTRY", new String[] { sessionID, key });
    }

    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gsgs");
      cmd.SessionID(sessionID);
      // The key passes true like the other free text; bc here is a count, the same attribute name
      // the browse methods use.
      cmd.Attribute("key", key, true);
      cmd.Attribute("bc", browseCount);
      cmd.Attribute("lcl", locale);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchSuggestions", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetSearchSuggestions", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends qsCmd on a quick_search element and returns the reply string.
   */
  @Override
  public String GetQuickSearchStatus(String sessionID, int qsCmd)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      // Logs the session ID alone through the single-parameter logp form.
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetQuickSearchStatus", "ENTRY", sessionID);
    }

    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("quick_search");
      cmd.SessionID(sessionID);
      cmd.Attribute("qscmd", qsCmd);
      cmd.CloseNodeTag();
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetQuickSearchStatus", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();

      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "GetQuickSearchStatus", "RETURN", result);
      }
    }

    return result;
  }

  /**
   * Sends a cjcmd element with the command type in cjcmdtp and optional content XML, and returns
   * the reply string.
   */
  @Override
  public String ChangeJournalCommon(String sessionID, int commandType, String commandXML)
    throws MSTRWebAPIException
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalCommon", "ENTRY", sessionID);
    }
    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("cjcmd");
      cmd.SessionID(sessionID);
      cmd.Attribute("cjcmdtp", commandType);
      cmd.CloseTag();
      // A null or empty commandXML leaves the element with no content, but it is still closed with
      // CloseTag and CloseNode.
      if ((commandXML != null) && (commandXML.length() > 0)) {
        cmd.Node(commandXML);
      }
      cmd.CloseNode("cjcmd");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalCommon", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();
      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        // The RETURN record leaves out the result string.
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "ChangeJournalCommon", "RETURN");
      }
    }
    return result;
  }

  /**
   * Sends gsrcinf with the type in fg and a nested oasrc element that names the source and its
   * type, and returns the reply string. There is no ENTRY trace.
   */
  @Override
  public String getExternalSourceInfo(String sessionID, int type, String srcName, int srcType)
    throws MSTRWebAPIException
  {
    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gsrcinf");
      cmd.SessionID(sessionID);
      cmd.Attribute("fg", type);
      cmd.CloseTag();
      // oasrc is opened after gsrcinf's start tag is closed, so it becomes gsrcinf's child; the
      // CloseNode calls below end the inner element first.
      cmd.OpenTag("oasrc");
      cmd.Attribute("srcid", srcName, true);
      cmd.Attribute("srct", srcType);
      cmd.CloseTag();
      cmd.CloseNode("oasrc");
      cmd.CloseNode("gsrcinf");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();
      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData", "RETURN");
      }
    }
    return result;
  }

  /**
   * Builds on getExternalSourceInfo with an sinf element inside oasrc that carries an optional
   * user and provider name and one stkn element for each entry of localAttrs.
   */
  @Override
  public String getAndSetExternalSourceInfo(String sessionID, int type, String sourceName, int sourceType, String userName, String providerName, Map<String, String> localAttrs)
    throws MSTRWebAPIException
  {
    String result = null;
    try
    {
      CDSSXMLCommand cmd = new CDSSXMLCommand();
      cmd.OpenCommand();
      cmd.OpenTag("gsrcinf");
      cmd.SessionID(sessionID);
      cmd.Attribute("fg", type);
      cmd.CloseTag();
      cmd.OpenTag("oasrc");
      cmd.Attribute("srcid", sourceName, true);
      cmd.Attribute("srct", sourceType);
      cmd.CloseTag();
      cmd.OpenTag("sinf");
      // un and lcldn appear only for non-empty values.
      if (StringUtils.isNotEmpty(userName)) {
        cmd.Attribute("un", userName, true);
      }
      if (StringUtils.isNotEmpty(providerName)) {
        cmd.Attribute("lcldn", providerName, true);
      }
      // cn holds how many stkn children follow: the map size, or 0 for a null map. For example,
      // two entries send cn=2 and then two stkn elements.
      cmd.Attribute("cn", localAttrs != null ? localAttrs.size() : 0);
      cmd.CloseTag();
      if (localAttrs != null) {
        // Children follow the map's iteration order. Each key and value is sent as free text with
        // true.
        for (String key : localAttrs.keySet()) {
          cmd.OpenTag("stkn");
          cmd.Attribute("n", key, true);
          cmd.Attribute("v", localAttrs.get(key), true);
          cmd.CloseNodeTag();
        }
      }
      // Elements close innermost first: sinf, then oasrc, then gsrcinf.
      cmd.CloseNode("sinf");
      cmd.CloseNode("oasrc");
      cmd.CloseNode("gsrcinf");
      cmd.CloseCommand();

      CDSSMsg reply = CDSSMsg.getInstance();
      cmd.Execute(sessionID, reply, 0);

      int resultCode = reply.getResultCode();
      if (resultCode < 0)
      {
        reply.MsgBegin();

        String errMsg = null;
        try
        {
          errMsg = reply.UnPackString();
        }
        catch (MSTRWebAPIException m)
        {
          errMsg = ErrorMsgLib.getAndFormatString(resultCode);
        }

        MSTRWebAPIException ex = new MSTRWebAPIException(errMsg, resultCode);
        Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData", "EXCEPTION", ex);
        throw ex;
      }

      reply.MsgBegin();
      result = reply.UnPackString();
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLObjectServer", "retrieveSalesforceData", "RETURN");
      }
    }

    return result;
  }
}
