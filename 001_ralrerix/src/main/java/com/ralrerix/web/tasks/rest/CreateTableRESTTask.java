/*
 * Creates a new source table from a JSON TableCreateInfo, with steps chosen by connector type.
 * Free-form SQL creates a source table of type 304 and then sets its SQL; pick-table makes one
 * createPickTable call; file URL creates a source table typed by the file type and then sets its
 * import info. Each step looks up the report instance by the request's message ID, sets execution
 * and result flags on its manipulator and makes one manipulation call. Each step wraps
 * WebObjectsException and WebReportValidationException in TaskException. One GUID is generated per
 * request and passed to every step that request runs.
 */
package com.ralrerix.web.tasks.rest;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.models.EnumFileType;
import com.ralrerix.web.tasks.models.TableCreateInfo;

public class CreateTableRESTTask extends AbstractBaseTask {//NOSONAR
  static final private String TASK_DESC = "REST Task to create table";

  /**
   * Request key of the JSON body that is decoded into TableCreateInfo; it is registered with the
   * boolean argument true, unlike projectId.
   */
  static final private String TABLECREATE_INFO_JSON = "tableCreateInfo";

  protected TaskParameterMetadata projectIdTaskParam;
  protected TaskParameterMetadata tableCreateJsonTaskParam;

  public CreateTableRESTTask(String desc) {
    super(desc);
    addSessionIDParam(false, null);
    addMessageIDParam(true, null);

    projectIdTaskParam = addParameterMetadata("projectId", "project id", false, null, "string", null);
    tableCreateJsonTaskParam = addParameterMetadata(TABLECREATE_INFO_JSON, "table create info json", true, null,
        "string", null);
  }

  public CreateTableRESTTask() {
    this(TASK_DESC);
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
    RequestKeys requestKeys = ctx.getRequestKeys();
    checkForRequiredParameters(requestKeys);

    final WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
    final TableCreateInfo info = RESTTaskHelper.convertJsonToModel(TableCreateInfo.class,
        tableCreateJsonTaskParam.getValue(requestKeys));
    final String mID = msgIDParam.getValue(requestKeys);
    // Generated once, so in the free-form SQL and file URL branches both calls receive the same
    // value.
    final String msgID = GUID_Generator.getGUID();

    // getConnectorType is an enum; a null value makes this switch throw NullPointerException
    // before any step runs.
    switch (info.getConnectorType()) {
      case DBFreeFormSQL:
        // Free-form SQL always uses table type 304; the SQL edit runs afterwards on the same
        // instance, looked up again by mID.
        processSourceTable(factory, mID, msgID, info.getTableName(), 304, info.getConnectorType().getValue());
        editFreeFormSQL(factory, mID, info.getConnectionInfo().getDbInfo().getFreeformSQL(), msgID);
        break;
      case DBPickTable:
        processPickTable(factory, mID, msgID, info);
        break;
      case FileURL:
        // Without this check, reading the file type in the next call would throw
        // NullPointerException on a missing file info.
        if (info.getConnectionInfo().getFileInfo() == null) {
          throw new TaskException("FileInfo is empty;");
        }

        // The file type's string value is parsed as the table type; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        processSourceTable(factory, mID, msgID, info.getTableName(),
            Integer.parseInt(info.getConnectionInfo().getFileInfo().getFileType().getValue()),
            info.getConnectorType().getValue());
        setFileDataImportInfo(factory, mID, msgID, info);
        break;
      // Any other connector type runs no step, but the response block is still built below.
      default:
        break;
    }

    // Built from the incoming message ID; the message IDs returned by the step methods are not
    // used.
    Block msgBlock = RESTTaskHelper.getMessageIDBlock(mID);
    if (msgBlock != null) {
      ctx.setRootBlock(msgBlock, output.getPrimaryContent(true));
    }
  }

  /**
   * Looks up the instance by instanceID, sets the same flag pair as setFileDataImportInfo, and
   * passes tableType to createSourceTable as a decimal string, for example 304 becomes "304". It
   * returns the message ID of the instance that call yields.
   */
  private String processSourceTable(WebObjectsFactory factory, String instanceID, String msgID, String tableName,
      int tableType, String datasourceType) throws TaskException {
    WebReportSource reportSource = factory.getReportSource();
    WebReportInstance reportInstance = null;
    WebReportManipulation reportManipulation = null;
    WebReportInstance status = null;

    try {
      reportInstance = reportSource.getInstance(instanceID);
      reportManipulation = reportInstance.getReportManipulator();
      reportManipulation.setExecutionFlags(17301504);
      reportManipulation.setResultFlags(1234833824);
      status = reportManipulation.createSourceTable(msgID, tableName, Integer.toString(tableType), datasourceType);
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    } catch (WebReportValidationException e) {
      throw new TaskException(e);
    }
    return status.getMessageID();
  }

  /**
   * Uses a fixed table type of 368 and takes the table name, namespace and role ID from the
   * database info. Its execution flags match editFreeFormSQL, but its result flags differ from
   * every other step.
   */
  public String processPickTable(WebObjectsFactory factory, String instanceID, String msgID, TableCreateInfo info)
      throws TaskException {
    WebReportSource reportSource = factory.getReportSource();
    WebReportInstance reportInstance = null;
    WebReportManipulation reportManipulation = null;
    WebReportInstance status = null;

    try {
      reportInstance = reportSource.getInstance(instanceID);
      reportManipulation = reportInstance.getReportManipulator();
      reportManipulation.setExecutionFlags(524288);
      reportManipulation.setResultFlags(-2147483616);
      status = reportManipulation.createPickTable(msgID, Integer.toString(368), info.getConnectorType().getValue(),
          info.getTableName(), info.getConnectionInfo().getDbInfo().getDbTableName(),
          info.getConnectionInfo().getDbInfo().getNameSpace(), info.getConnectionInfo().getDbInfo().getDbRoleId());
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    } catch (WebReportValidationException e) {
      throw new TaskException(e);
    }
    return status.getMessageID();
  }

  /**
   * Sets the free-form SQL on the instance; unlike the other manipulation calls, the SQL comes
   * before msgID in editFreeFormSQL's arguments.
   */
  public String editFreeFormSQL(WebObjectsFactory factory, String instanceID, String sql, String msgID)
      throws TaskException {
    WebReportSource reportSource = factory.getReportSource();
    WebReportInstance reportInstance = null;
    WebReportManipulation reportManipulation = null;
    WebReportInstance status = null;

    try {
      reportInstance = reportSource.getInstance(instanceID);
      reportManipulation = reportInstance.getReportManipulator();
      reportManipulation.setExecutionFlags(524288);
      reportManipulation.setResultFlags(131072);
      status = reportManipulation.editFreeFormSQL(sql, msgID);
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    } catch (WebReportValidationException e) {
      throw new TaskException(e);
    }
    return status.getMessageID();
  }

  /**
   * Sends the file's import settings for the table created by processSourceTable, using the same
   * flag pair that method sets.
   */
  public String setFileDataImportInfo(WebObjectsFactory factory, String instanceID, String msgID, TableCreateInfo info)
      throws TaskException {
    WebReportSource reportSource = factory.getReportSource();
    WebReportInstance reportInstance = null;
    WebReportManipulation reportManipulation = null;
    WebReportInstance status = null;

    try {
      reportInstance = reportSource.getInstance(instanceID);
      reportManipulation = reportInstance.getReportManipulator();
      reportManipulation.setExecutionFlags(17301504);
      reportManipulation.setResultFlags(1234833824);

      // Spark sources only pass the URL; other file types pass role, URL and sheet index
      if (info.getConnectionInfo().getFileInfo().getFileType() != EnumFileType.Spark) {
        status = reportManipulation.setDataImportInfo(msgID, info.getConnectionInfo().getFileInfo().getDbRoleId(), null,
            info.getConnectionInfo().getFileInfo().getUrl(), null, null, null, null, null,
            info.getConnectionInfo().getFileInfo().getSheetIndex(), null, null);
      } else {
        // In this call the URL sits in the last of the twelve positions rather than the fourth,
        // and the role and sheet index are null.
        status = reportManipulation.setDataImportInfo(msgID, null, null, null, null, null, null, null, null, null, null,
            info.getConnectionInfo().getFileInfo().getUrl());
      }
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    } catch (WebReportValidationException e) {
      throw new TaskException(e);
    }
    return status.getMessageID();
  }

}
