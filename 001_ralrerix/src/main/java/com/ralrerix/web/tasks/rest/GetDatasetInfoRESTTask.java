/*
 * Returns dataset information as raw text rather than a block. It checks the required parameters,
 * reads the message ID and an optional JSON list of field names, and calls
 * GetDatasetInfoRESTHandler through HandlerTaskUtils.execute. The returned string is appended
 * unchanged to the output's primary content.
 */
package com.ralrerix.web.tasks.rest;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.HandlerCall;
import com.ralrerix.web.tasks.HandlerTaskUtils;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.rest.GetDatasetInfoRESTHandler;

import java.util.List;

/**
 * GetDatasetInfo API Rest API controllers, map request to GetDatasetInfo API
 *
 */
public class GetDatasetInfoRESTTask extends AbstractBaseTask {//NOSONAR

  static final private String TASK_DESC = "REST Task to trigger get dataset info for EMMA cube";
  /**
   * Request key of the field-name list, registered with the boolean argument false, so a request
   * may omit it.
   */
  static final private String FIELDS_JSON = "fj";

  protected TaskParameterMetadata fieldsJsonTaskParam;

  public GetDatasetInfoRESTTask(String desc) {
    super(desc);
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);

    fieldsJsonTaskParam = addParameterMetadata(FIELDS_JSON, "Fields json", false, null, "string", null);
  }

  public GetDatasetInfoRESTTask() {
    this(TASK_DESC);
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
    RequestKeys requestKeys = ctx.getRequestKeys();
    checkForRequiredParameters(requestKeys);

    final WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
    final String mID = msgIDParam.getValue(requestKeys);
    // Decoded with String as the element type; whatever getNullOrList yields, including for an
    // omitted parameter, is passed straight to the handler.
    final List fields = RESTTaskHelper.getNullOrList(String.class, fieldsJsonTaskParam.getValue(requestKeys));

    String json = HandlerTaskUtils.execute(new HandlerCall<String>() {
      public String execute() throws HandlerException, TaskException {
        return GetDatasetInfoRESTHandler.process(factory, mID, fields);
      }
    });

    // The handler's string is appended as is; if it were null, StringBuffer.append would write the
    // four characters "null".
    StringBuffer primaryContent = output.getPrimaryContent(true);
    primaryContent.append(json);
  }

}
