/*
 * Handles a REST request that creates a custom mapping for a source table. It checks the required
 * parameters, reads the table name, and decodes a JSON object into a single MappingCreator. It
 * then passes these, with the session factory and the message ID, to CustomMappingRESTHandler
 * inside HandlerTaskUtils.execute. The returned string is wrapped into a message block that
 * becomes the response root when it is not null.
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
import com.ralrerix.web.tasks.actions.rest.CustomMappingRESTHandler;
import com.ralrerix.web.tasks.models.MappingCreator;

/**
 * CustomMapping API Rest API controllers, map request to CustomMapping API
 *
 */
public class CustomMappingRESTTask extends AbstractBaseTask {//NOSONAR

  static final private String TASK_DESC = "REST Task to trigger Custom-Mapping RM for EMMA cube";
  /**
   * Request key of the mapping-creator JSON, the only task parameter registered with the boolean
   * argument true.
   */
  static final private String MAPPING_CREATOR_JSON = "mcj";

  protected TaskParameterMetadata tableNameTaskParam;
  protected TaskParameterMetadata mappingCreatorJsonTaskParam;

  public CustomMappingRESTTask(String desc) {
    super(desc);
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);

    tableNameTaskParam = addParameterMetadata("tableName", "EMMA source table Name", false, null, "string", null);
    mappingCreatorJsonTaskParam = addParameterMetadata(MAPPING_CREATOR_JSON, "Mapping creator json", true, null,
        "string", null);
  }

  public CustomMappingRESTTask() {
    this(TASK_DESC);
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
    RequestKeys requestKeys = ctx.getRequestKeys();
    checkForRequiredParameters(requestKeys);

    final WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
    final String tableName = tableNameTaskParam.getValue(requestKeys);
    // Decoded into one MappingCreator object, not a list as in the change-mapping task.
    final MappingCreator mappingCreator = RESTTaskHelper.convertJsonToModel(MappingCreator.class,
        mappingCreatorJsonTaskParam.getValue(requestKeys));
    final String mID = msgIDParam.getValue(requestKeys);

    // The handler runs through HandlerTaskUtils.execute; its string result goes straight into
    // getMessageIDBlock.
    Block msgBlock = RESTTaskHelper.getMessageIDBlock(HandlerTaskUtils.execute(new HandlerCall<String>() {
      public String execute() throws HandlerException, TaskException {
        return CustomMappingRESTHandler.process(factory, tableName, mappingCreator, mID);
      }
    }));

    // A null block leaves the output untouched.
    if (msgBlock != null) {
      ctx.setRootBlock(msgBlock, output.getPrimaryContent(true));
    }
  }

}
