/*
 * Answers a status poll for a cube operation. It checks the request's required parameters, takes
 * the web objects factory from the session stored under "sessionState", reads the message ID, and
 * runs PollCubeStatusRESTHandler through HandlerTaskUtils.execute. The returned DatasetStatus is
 * turned into JSON with Gson via RESTTaskHelper and appended to the primary content, so the
 * response body is raw JSON rather than a result block.
 */
package com.ralrerix.web.tasks.rest;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.actions.HandlerException;
import com.ralrerix.web.objects.dataimport.DatasetStatus;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.HandlerCall;
import com.ralrerix.web.tasks.HandlerTaskUtils;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.actions.rest.PollCubeStatusRESTHandler;

public class PollCubeStatusRESTTask extends AbstractBaseTask {

    private static final String TASK_DESC = "REST Task to poll EMMA cube status";

    public PollCubeStatusRESTTask(String description) {
        super(description);
    }

    public PollCubeStatusRESTTask() {
        this(TASK_DESC);
    }

    @Override
    public void processRequest(TaskRequestContext taskRequestContext,
            TaskOutput taskOutput) throws TaskException {

        RequestKeys requestKeys = taskRequestContext.getRequestKeys();

        checkForRequiredParameters(requestKeys);

        WebIServerSession session = taskRequestContext.getWebIServerSession("sessionState", null);
        final WebObjectsFactory factory = session.getFactory();
        final String messageID = msgIDParam.getValue(requestKeys);

        // The handler call is wrapped in an anonymous HandlerCall so HandlerTaskUtils.execute can
        // run it. factory and messageID are declared final so the inner class can capture them.
        DatasetStatus status = HandlerTaskUtils.execute(new HandlerCall<DatasetStatus>() {
            @Override
            public DatasetStatus execute() throws HandlerException {
               return PollCubeStatusRESTHandler.process(factory, messageID);
            }

        });

        taskOutput.getPrimaryContent(true).append(RESTTaskHelper.covertToJson(status));
    }
}
