/*
 * Returns table information as raw text. It checks the required parameters and reads the message
 * ID, the table name, an optional JSON list of field names, and optional attribute and metric
 * names. It passes them unchanged to GetTableInfoRESTHandler through HandlerTaskUtils.execute,
 * then appends the returned string directly to the output's primary content.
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
import com.ralrerix.web.tasks.actions.rest.GetTableInfoRESTHandler;

import java.util.List;

/**
 * GetTableInfo API Rest API controllers, map request to GetTableInfo API
 *
 */
public class GetTableInfoRESTTask extends AbstractBaseTask {//NOSONAR

  static final private String TASK_DESC = "REST Task to trigger get table info for EMMA cube";
  static final private String FIELDS_JSON = "fj";

  protected TaskParameterMetadata tableNameTaskParam;
  protected TaskParameterMetadata fieldsJsonTaskParam;
  protected TaskParameterMetadata attributeNameTaskParam;
  protected TaskParameterMetadata metricNameTaskParam;

  public GetTableInfoRESTTask(String desc) {
    super(desc);
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);

    // Here tableName is registered with the boolean argument true, unlike the other tasks, where
    // it is false.
    tableNameTaskParam = addParameterMetadata("tableName", "Table name", true, null, "string", null);
    fieldsJsonTaskParam = addParameterMetadata(FIELDS_JSON, "Fields json", false, null, "string", null);
    attributeNameTaskParam = addParameterMetadata("attributeName", "Attribute name", false, null, "string", null);
    metricNameTaskParam = addParameterMetadata("metricName", "Metric name", false, null, "string", null);
  }

  public GetTableInfoRESTTask() {
    this(TASK_DESC);
  }

  public void processRequest(TaskRequestContext ctx, TaskOutput output) throws TaskException {
    RequestKeys requestKeys = ctx.getRequestKeys();
    checkForRequiredParameters(requestKeys);

    final WebObjectsFactory factory = ctx.getWebIServerSession("sessionState", null).getFactory();
    final String mID = msgIDParam.getValue(requestKeys);
    final String tableName = tableNameTaskParam.getValue(requestKeys);
    // The fields list is optional and is decoded through getNullOrList with String elements before
    // the handler call.
    final List fields = RESTTaskHelper.getNullOrList(String.class, fieldsJsonTaskParam.getValue(requestKeys));
    // The attribute and metric names are passed through as read, without any checks.
    final String attributeName = attributeNameTaskParam.getValue(requestKeys);
    final String metricName = metricNameTaskParam.getValue(requestKeys);

    String json = HandlerTaskUtils.execute(new HandlerCall<String>() {
      public String execute() throws HandlerException, TaskException {
        return GetTableInfoRESTHandler.process(factory, mID, tableName, fields, attributeName, metricName);
      }
    });

    // Appended without wrapping; a null result would appear as the text "null".
    StringBuffer primaryContent = output.getPrimaryContent(true);
    primaryContent.append(json);
  }

}
