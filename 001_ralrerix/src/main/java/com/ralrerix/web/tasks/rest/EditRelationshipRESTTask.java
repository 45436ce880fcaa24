/*
 * Applies relationship edits to a source table by working on the report instance directly rather
 * than through a handler class. It reads the table name and a JSON list decoded into
 * MappingRelationship models. It then looks up the instance by the request's message ID, sets
 * execution and result flags, and calls editRelationship. Both checked exceptions from that
 * sequence become TaskException. The response block is built from the message ID returned by
 * editRelationship.
 */
package com.ralrerix.web.tasks.rest;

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
import com.ralrerix.web.tasks.models.MappingRelationship;

import java.util.List;

/**
 * EditRelationship API Rest API controllers, map request to EditRelationship API
 *
 */
public class EditRelationshipRESTTask extends AbstractBaseTask {//NOSONAR

  static final private String TASK_DESC = "REST Task to trigger edit relationship for EMMA cube";
  /**
   * Same key as in the change-mapping task, but here the JSON is decoded into MappingRelationship
   * elements.
   */
  static final private String MAPPING_OPERATORS_JSON = "mosj";

  protected TaskParameterMetadata tbIdTaskParam;
  protected TaskParameterMetadata tableNameTaskParam;
  protected TaskParameterMetadata mappingOperationsJsonTaskParam;

  public EditRelationshipRESTTask(String desc) {
    super(desc);
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);

    tbIdTaskParam = addParameterMetadata("tbid", "EMMA source table ID", false, null, "guid", null);
    tableNameTaskParam = addParameterMetadata("tableName", "EMMA source table Name", false, null, "string", null);
    mappingOperationsJsonTaskParam = addParameterMetadata(MAPPING_OPERATORS_JSON, "Mapping operation Json", true, null,
        "string", null);
  }

  public EditRelationshipRESTTask() {
    this(TASK_DESC);
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
    RequestKeys requestKeys = ctx.getRequestKeys();
    checkForRequiredParameters(requestKeys);

    final WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
    final String tableName = tableNameTaskParam.getValue(requestKeys);
    final List mappingOperations = RESTTaskHelper.convertJsonToListModel(MappingRelationship.class,
        mappingOperationsJsonTaskParam.getValue(requestKeys));
    final String mID = msgIDParam.getValue(requestKeys);

    WebReportSource reportSource = factory.getReportSource();
    WebReportInstance reportInstance = null;
    WebReportManipulation reportManipulation = null;
    WebReportInstance status = null;
    // Assigned only inside the try; both catch blocks rethrow, so mid is definitely assigned when
    // getMessageIDBlock reads it.
    String mid;
    try {
      // The instance is keyed by the incoming message ID.
      reportInstance = reportSource.getInstance(mID);
      reportManipulation = reportInstance.getReportManipulator();
      // The flags are set before editRelationship and use the same values as processSourceTable in
      // CreateTableRESTTask.
      reportManipulation.setExecutionFlags(17301504);
      reportManipulation.setResultFlags(1234833824);
      status = reportManipulation.editRelationship(tableName, mappingOperations);
      mid = status.getMessageID();
    } catch (WebObjectsException e) {
      throw new TaskException(e);
    } catch (WebReportValidationException e) {
      throw new TaskException(e);
    }

    // Uses the message ID returned by editRelationship, not the incoming mID.
    Block msgBlock = RESTTaskHelper.getMessageIDBlock(mid);
    if (msgBlock != null) {
      ctx.setRootBlock(msgBlock, output.getPrimaryContent(true));
    }
  }

}
