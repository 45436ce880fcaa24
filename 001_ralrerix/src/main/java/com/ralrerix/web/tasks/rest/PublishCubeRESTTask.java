/*
 * Persists a cube by applying a list of table actions sent as JSON. The constructor registers the
 * "tbas" parameter metadata before any request is handled. processRequest parses that value into
 * TableAction objects, then runs PublishCubeRESTHandler.process with the session's factory and the
 * request's message ID. When the handler returns normally, the response is a "task_results" block
 * holding status 1 and the message ID, set as the primary content.
 */
package com.ralrerix.web.tasks.rest;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.dataimport.TableAction;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.HandlerCall;
import com.ralrerix.web.tasks.HandlerTaskUtils;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.rest.PublishCubeRESTHandler;

import java.util.List;

public class PublishCubeRESTTask extends AbstractBaseTask {

    private static final String TASK_DESC = "REST Task to persist EMMA Cube instance";
    private static final String PARAM_TABLE_ACTIONS = "tbas";
    protected TaskParameterMetadata tableActionsJsonTaskParam;

    public PublishCubeRESTTask(String description) {
        super(description);
        addSessionStateParam(false, null);

        // The "tbas" value is declared as type "string" and kept raw here; processRequest parses
        // it later as a JSON array of TableAction.
        tableActionsJsonTaskParam = addParameterMetadata(PARAM_TABLE_ACTIONS, "Table actions json", true, null,
                "string", null);

    }

    public PublishCubeRESTTask() {
        this(TASK_DESC);
    }

    @Override
    public void processRequest(TaskRequestContext taskRequestContext,
            TaskOutput taskOutput) throws TaskException {

        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        checkForRequiredParameters(requestKeys);

        WebIServerSession session = taskRequestContext.getWebIServerSession("sessionState", null);
        final WebObjectsFactory factory = session.getFactory();
        final String mID = msgIDParam.getValue(requestKeys);

        // Parsing happens before the handler call, so malformed JSON fails here with no handler
        // work done. A JSON "null" or an empty value gives a null list, which is passed on
        // unchanged.
        List<TableAction> tableActions = RESTTaskHelper.convertJsonToListModel(TableAction.class,
                tableActionsJsonTaskParam.getValue(requestKeys));

        // The String returned by the handler is not used. Only a normal return lets the success
        // block below be built.
        HandlerTaskUtils.execute(new HandlerCall<String>() {
            @Override
            public String execute() throws HandlerException {
                return PublishCubeRESTHandler.process(factory, mID, tableActions);
            }
        });

        Block block = BlockFactory.getInstance().newBlock();

        // The xml elementName annotation gives the rendered block its root element name. status 1
        // and the request's own message ID are echoed back to the caller.
        block.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("task_results");
        block.getOrCreateProperty("status", "Integer").setValue(1);
        block.getOrCreateProperty("msgid", "String").setValue(mID);
        taskRequestContext.setRootBlock(block, taskOutput.getPrimaryContent(true));
    }
}
