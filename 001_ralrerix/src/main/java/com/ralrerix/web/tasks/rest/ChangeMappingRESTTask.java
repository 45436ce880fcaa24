/*
 * Handles a REST request that applies a list of mapping operations to a source table. It checks
 * the required parameters, then reads the table ID, the table name and a JSON array decoded into
 * MappingOperation models. These go, with the session's object factory and the request's message
 * ID, to ChangeMappingRESTHandler. The handler runs inside HandlerTaskUtils.execute, and
 * RESTTaskHelper wraps the string it returns into a block that becomes the response root. The
 * parameter metadata fields are assigned in the constructor and read in processRequest.
 */
package com.ralrerix.web.tasks.rest;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.HandlerCall;
import com.ralrerix.web.tasks.HandlerTaskUtils;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.rest.ChangeMappingRESTHandler;
import com.ralrerix.web.tasks.models.MappingOperation;

import java.util.List;

/**
 * ChangeMapping API Rest API controllers, map request to ChangeMapping API
 *
 */
public class ChangeMappingRESTTask extends AbstractBaseTask {//NOSONAR

  static final private String TASK_DESC = "REST Task to trigger Change-Mapping RM for EMMA cube";
  /**
   * Request key of the mapping-operations JSON; of the three task parameters it is the only one
   * registered with the boolean argument true.
   */
  static final private String MAPPING_OPERATORS_JSON = "mosj";

  protected TaskParameterMetadata tbIdTaskParam;
  protected TaskParameterMetadata tableNameTaskParam;
  protected TaskParameterMetadata mappingOperationsJsonTaskParam;

  /**
   * Registers the session-state parameter with false and the message-ID parameter with true, then
   * the three task parameters whose metadata objects processRequest reads values through.
   */
  public ChangeMappingRESTTask(String desc) {
    super(desc);
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);

    tbIdTaskParam = addParameterMetadata("tbid", "EMMA source table ID", false, null, "guid", null);
    tableNameTaskParam = addParameterMetadata("tableName", "EMMA source table Name", false, null, "string", null);
    mappingOperationsJsonTaskParam = addParameterMetadata(MAPPING_OPERATORS_JSON, "Mapping operation Json", true, null,
        "string", null);
  }

  public ChangeMappingRESTTask() {
    this(TASK_DESC);
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
    RequestKeys requestKeys = ctx.getRequestKeys();
    // Runs before any value is read, so the checks come ahead of the session lookup and the JSON
    // decoding.
    checkForRequiredParameters(requestKeys);

    final WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
    final String tbId = tbIdTaskParam.getValue(requestKeys);
    final String tableName = tableNameTaskParam.getValue(requestKeys);
    // The JSON is decoded into MappingOperation elements here, so the handler receives models
    // rather than the raw string.
    final List mappingOperations = RESTTaskHelper.convertJsonToListModel(MappingOperation.class,
        mappingOperationsJsonTaskParam.getValue(requestKeys));

    final String mID = msgIDParam.getValue(requestKeys);

    // The anonymous HandlerCall captures the final locals above; the string that execute returns
    // is what getMessageIDBlock turns into the response block.
    Block msgBlock = RESTTaskHelper.getMessageIDBlock(HandlerTaskUtils.execute(new HandlerCall<String>() {
      public String execute() throws HandlerException, TaskException {
        return ChangeMappingRESTHandler.process(factory, tbId, tableName, mappingOperations, mID);
      }
    }));

    // When getMessageIDBlock yields null, nothing is written to the output.
    if (msgBlock != null) {
      ctx.setRootBlock(msgBlock, output.getPrimaryContent(true));
    }
  }

}
